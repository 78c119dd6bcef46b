package com.lanveria.bigtwopoker.activity;

/*
 * 事件统计 ：每个View的事件统计
 */
public class LanveriaPassEventStatiStical {

	/*
	 * 详情
	 */
	public static final String DETAIL_BTN = "lanveria_pass_detail_btn";

	/*
	 * 图片按钮
	 */
	public static final String CLICK_GAME_LOGO = "lanveria_pass_click_game_logo";

	/*
	 * 绑定按钮
	 */
	public static final String BIND_BTN = "lanveria_pass_binding_btn";

	/*
	 * 注册类型
	 */
	// 手机注册
	/*
	 * 验证码输入页
	 */
	// 点击获取验证码按钮计数
	public static final String PHONE_VERIFICATION_CODE_BTN = "lanveria_pass_phone_verification_code_btn";
	// 点击提交按钮计数
	public static final String PHONE_VERIFICATION_CODE_SUBMIT_BTN = "lanveria_pass_phone_verification_code_submit_btn";
	/*
	 * 密码设置页
	 */
	public static final String PHONE_SET_PASSWORD_SUBMIT_BTN = "lanveria_pass_phone_set_password_submit_btn";

	// 邮箱注册
	/*
	 * 验证码输入页
	 */
	// 点击获取验证码按钮计数
	public static final String EMAIL_VERIFICATION_CODE_BTN = "lanveria_pass_email_verification_code_btn";
	// 点击提交按钮计数
	public static final String EMAIL_VERIFICATION_CODE_SUBMIT_BTN = "lanveria_pass_email_verification_code_submit_btn";

	/*
	 * 密码设置页
	 */
	public static final String EMAIL_SET_PASSWORD_SUBMIT_BTN = "lanveria_pass_email_set_password_submit_btn";

	/*
	 * 忘记密码
	 */
	public static final String FORGETPWD_BTN = "lanveria_pass_forget_password_btn";

	/*
	 * 找回密码类型
	 */
	// 手机找回密码
	/*
	 * 验证码输入页
	 */
	// 点击获取验证码按钮计数
	public static final String FIND_VERIFICATION_CODE_BTN = "lanveria_pass_find_verification_code_btn";
	// 点击提交按钮计数
	public static final String FIND_VERIFICATION_CODE_SUBMIT_BTN = "lanveria_pass_find_verification_code_submit_btn";
	/*
	 * 密码设置页
	 */
	public static final String FIND_SET_PASSWORD_SUBMIT_BTN = "lanveria_pass_find_set_password_submit_btn";

}
