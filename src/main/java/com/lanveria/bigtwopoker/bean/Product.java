/*
 * Shop item record with its price, currency amounts, labels and image links. compareTo orders
 * products by pamount, the money price, so sorting puts the cheapest first; toString logs every
 * field except type and isopen.
 */
package com.lanveria.bigtwopoker.bean;

/**
 * 商品
 *
 */
public class Product implements Comparable<Product>{
	/**
	 * id : 编号
	 * sid : 服务类型
	 * appid : 服务编号
	 * pmode : 支付编号
	 * pamount : RMB金额
	 * pcoins : 金币金额
	 * pchips ：筹码数目
	 * pcard :道具(卡牌)种类
	 * pname : 商品名称
	 * desc : 描述
	 * stag : 标签
	 */
	
	public int type; //大厅商品对应的操作类型,为兑换房卡服务
	public String id;
	public String sid;
	public String appid;
	public String  pmode;
	/**
	 * This is the numeric price that compareTo uses; pcoins, by contrast, is held as text.
	 */
	public float pamount;
	public String pcoins;
	public int pchips;
	
	public String pcard;
	public String pname;
	public String desc;
	public String stag;
	
	public String picHot;
	public String picForward;
	public String picWorth;
	public String picNew;
	public boolean isopen = false;
	

	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("id:").append(id).append(",");
		sb.append("sid:").append(sid).append(",");
		sb.append("appid:").append(appid).append(",");
		sb.append("pmode:").append(pmode).append(",");
		sb.append("pamount:").append(pamount).append(",");
		sb.append("pcoins:").append(pcoins).append(",");
		sb.append("pchips:").append(pchips).append(",");
		sb.append("pcard:").append(pcard).append(",");
		sb.append("pname:").append(pname).append(",");
		sb.append("desc:").append(desc).append(",");
		sb.append("stag:").append(stag).append(",");
		sb.append("picHot:").append(picHot).append(",");
		sb.append("picForward:").append(picForward).append(",");
		sb.append("picWorth:").append(picWorth).append(",");
		sb.append("picNew:").append(picNew).append("}");
		return sb.toString();

	}
	@Override
	public int compareTo(Product another) {
		double value1 = 0;
		double value2 = 0;
		try{
			value1 = this.pamount;
			value2 = another.pamount;
			
		}catch(Exception e){
		}
		// Example: prices 6.0 and 30.0 compare as -1, so the 6.0 item sorts first; equal prices
		// give 0, and NaN also compares as 0 against anything.
		return value1>value2? 1 : (value1<value2? -1 : 0);
	}
}
