/*
 * Manages the local player's hand and the four played-card areas of a card table, keeping card
 * views in step with their byte values. The hand is a list of Card views (mycards) plus a byte
 * list (mycardsBytes) kept at matching indices, guarded by lock_mycards. The per-seat played cards
 * (outcards) are guarded by lock_outcards, and seat 3 is the local player throughout. Cards enter
 * the hand through dealCards or addMyCards and are laid out by generateMyCardsPosition. Raised
 * cards leave through outCards2 (animated) or outCards (from bytes), and reOutCards pulls seat 3's
 * played cards back into the hand. Layout constants come from the static init, which reads
 * UserManager's frame arrays at class load, so those must already be set.
 */
package com.lanveria.bigtwopoker.manager;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.cardlogic.ArrayHelper;
import com.lanveria.bigtwopoker.cardlogic.CardSortHelper;
import com.lanveria.bigtwopoker.cardlogic.PlayHelper;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.data.RoomSettings;
import com.lanveria.bigtwopoker.engine.Manager;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.Timer;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.engine.action.Action;
import com.lanveria.bigtwopoker.engine.action.MoveTo;
import com.lanveria.bigtwopoker.engine.action.OnActionCompleted;
import com.lanveria.bigtwopoker.engine.action.Parallel;
import com.lanveria.bigtwopoker.engine.action.SizeTo;
import com.lanveria.bigtwopoker.engine.interpolators.AccelerateInterpolator;
import com.lanveria.bigtwopoker.engine.interpolators.Interpolator;
import com.lanveria.bigtwopoker.engine.interpolators.OvershootInterpolator;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.ui.ButtonReady;
import com.lanveria.bigtwopoker.ui.Card;
import com.lanveria.bigtwopoker.util.CardHelper;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.OutCardHelper;
import com.lanveria.cdd.sc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CardManager extends Manager{

	final private Object lock_mycards =new Object();
	final private Object lock_outcards =new Object();
	/**
	 * Every add, remove and sort must touch both lists together so that index i in each names the
	 * same card.
	 */
	private List<Byte> mycardsBytes = new ArrayList<Byte>(20); // 此list 索引是 与 mycards 相应的
	public static int MYCARD_Y;
	public static int MYCARD_WIDTH;
	public static int MYCARD_HEIGHT;
	private List<Card> mycards;

	/**
	 * Indexed by client seat id 0..3. Slot 3 holds the local player's last play and is the one
	 * reOutCards returns to the hand.
	 */
	private List<Card>[] outcards;
	
	public CardSelector cardSelector;
	
	private static int[] OUTCARD_X;
	private static int[] OUTCARD_Y;
	private static int OUTCARD_WIDTH ;
	private static int OUTCARD_HEIGHT;
	
	static{
		init();
	}
	
	// 交換的牌
	private List<Card>[] swapCards;

	/**
	 * Derives the play-area anchors from the player frames. Seat 0's x is its frame's left edge,
	 * seat 1's is its frame's centre, and seat 2's is its frame's right edge. Seat 3 reuses seat
	 * 1's x. Seats 0 and 2 share a y; seat 1 sits just below its frame.
	 */
	static void init(){
		MYCARD_Y = ConfigUtil.screenHeight - ConfigUtil.getHeight(147);
		MYCARD_WIDTH = ConfigUtil.getWidth(100);
		MYCARD_HEIGHT = ConfigUtil.getHeight(140);
		OUTCARD_X = new int[4];
		OUTCARD_X[0] = UserManager.USER_FRAMES_SIZE_X[0] ;
		OUTCARD_X[1] = UserManager.USER_FRAMES_SIZE_X[1]+UserManager.USER_FRAMES_SIZE_WIDTH/2;
		OUTCARD_X[2] = UserManager.USER_FRAMES_SIZE_X[2]+UserManager.USER_FRAMES_SIZE_WIDTH;
		OUTCARD_X[3] = OUTCARD_X[1];

		OUTCARD_Y = new int[4];
		OUTCARD_Y[0] = UserManager.USER_FRAMES_SIZE_Y[0] +UserManager.USER_FRAMES_SIZE_HEIGHT- ConfigUtil.getHeight(36);
		OUTCARD_Y[1] = UserManager.USER_FRAMES_SIZE_Y[1] +UserManager.USER_FRAMES_SIZE_HEIGHT;
		OUTCARD_Y[2] = OUTCARD_Y[0];
		OUTCARD_Y[3] =ConfigUtil.getY(364);
		
		OUTCARD_WIDTH = ConfigUtil.getWidth(59);
		OUTCARD_HEIGHT= ConfigUtil.getHeight(81);
	}
	private UIView ui_nobig,ui_outcarderror;
	
	/**
	 * Builds the empty hand and play areas and two hidden status images. The "no bigger card"
	 * image is centred above the ready button; the rule-error image is centred near y 337.
	 */
	public CardManager(Stage stage) {
		super(stage);

		mycards = new ArrayList<Card>(20);//最多20張牌

		outcards = new ArrayList[4];//4個用戶
		outcards[0] = new ArrayList<Card>();
		outcards[1] = new ArrayList<Card>();
		outcards[2] = new ArrayList<Card>();
		outcards[3] = new ArrayList<Card>();
		
		// 交換
		swapCards = new ArrayList[4];
		for(int i=0;i<4;i++){
			swapCards[i] =  new ArrayList<Card>();
		}
		cardSelector = new CardSelector(mycards);

		// 提示不能要牌
		ui_nobig = new UIView(0, 0, ConfigUtil.getWidth(242),
				ConfigUtil.getHeight(34), UIView.Res
				.$(R.drawable.status_nobig));
		
		ui_nobig.setX(UserManager.CENTER-ui_nobig.getWidth()/2f);
		ui_nobig.setY(ButtonReady.Y-ui_nobig.getHeight() - ConfigUtil.getHeight(20));
		ui_nobig.setVisible(false);
		addView(ui_nobig);
		
		ui_outcarderror = new UIView(ConfigUtil.getMidX(212), ConfigUtil.getY(337), ConfigUtil.getWidth(212),
				ConfigUtil.getHeight(34), UIView.Res
				.$(R.drawable.status_bufuguize));
		
		ui_outcarderror.setVisible(false);
		addView(ui_outcarderror);
		
	}


	/**
	 * Returns the live list itself, so callers such as autoTip read the current hand.
	 */
	public List<Byte> getMyCardsBytes() {
		return mycardsBytes;
	}
	/**
	 * 获取我的牌座位集合x坐标最小的值
	 * @return x坐标
	 */
	public float getCardsLeft(){
		float rv = 0;
		synchronized (lock_mycards) {
			if(mycards.size()>0	){
				Card c = mycards.get(0);

				rv = c.getX();
			}
			lock_mycards.notifyAll();
		}
		return rv;
	}
	/**
	 * 获取我的牌座位集合x坐标最大的值
	 * @return x坐标
	 */
	public float getCardsRight(){
		float rv = MYCARD_WIDTH;
		synchronized (lock_mycards) {
			int len = mycards.size();
			if(len>=1	){
				Card c = mycards.get(len - 1);
				rv = c.getX()+c.getWidth();
			}
			lock_mycards.notifyAll();
		}
		return rv;
	}
	/**
	 * 处理发牌
	 * @param cards
	 */
	public void dealCards(byte [] cards) {
		synchronized (lock_mycards) {
			int i= 0;
			for(byte b:cards){
				i++;
				Card c = new Card(b);
				c.setSize(MYCARD_WIDTH, MYCARD_HEIGHT);
				c.setY(MYCARD_Y);
				c.setLayerIndex(i+100);
				mycards.add(c);
				mycardsBytes.add(b);
			}
			lock_mycards.notifyAll();
		}

		generateMyCardsPosition(1f,OvershootInterpolator.$(1f));
		addViews(mycards);
		((RoomInterface)App.getRoomActivity()).getTipsManager().ensureTipButtons();
		User me =  App.getRoomActivity().getUserManager().getUserByClientSeatId(3);
		if(me.isAI()!=true&&RoomSettings.express) {
			((RoomInterface)App.getRoomActivity()).getTipsManager().showTipButtons();
		}
	}

	/**
	 * Merges new bytes, sorts, and rebuilds every Card view from the byte list. Rebuilding
	 * recreates views rather than reusing them, which keeps the views aligned with the sorted
	 * bytes. It then clears any selection, snaps positions without animation, and adds the new
	 * count to seat 3's card total.
	 */
	public void addMyCards(List<Byte> cards) {
		synchronized (lock_mycards) {
			this.mycardsBytes.addAll(cards);
			sortMyCardsAndCardsvalues();
			removeViews(mycards);
			mycards.clear();
			for (int i = 0; i < mycardsBytes.size(); i++) {
				byte b =mycardsBytes.get(i);
				Card c = new Card(b);
				c.setSize(MYCARD_WIDTH, MYCARD_HEIGHT);
				c.setY(MYCARD_Y);
				c.setLayerIndex(i+100);
				mycards.add(c);
			}
		}
		sortMyCardsAndCardsvalues();

		addViews(mycards);

		unSelectMyCards();
		
		generateMyCardsPosition();
		User me =  App.getRoomActivity().getUserManager().getUserByClientSeatId(3);
		me.cardCount+=cards.size();
		App.getRoomActivity().getUserManager().setUserCardLeftNum(me.userId, me.cardCount);
		((RoomInterface)App.getRoomActivity()).getTipsManager().ensureTipButtons();
	}

	public void addUserOutCards(int clientSeatId, List<Byte> cards) {
		List<Card> dstOutCards= outcards[clientSeatId];
		synchronized (lock_outcards) {
		}

	}
	/**
	 * 我的牌可用
	 */
	public void enableMyCards(){
		synchronized (lock_mycards) {
			for(Card c:mycards){
				c.setEnabled(true);
			}
		}
	}
	/**
	 * 我的牌不可用
	 */
	public void disableMyCards(){
		synchronized (lock_mycards) {
			for(Card c:mycards){
				c.setEnabled(false);
			}
		}
	}

	/**
	 * Works on a copy, and each matched byte is removed from it. So duplicate bytes raise distinct
	 * cards, and each card consumes at most one byte; bytes not in the hand raise nothing.
	 */
	public void setCardsUp(List<Byte> cards) {
		List<Byte> local = new ArrayList<Byte>(cards);

		synchronized (lock_mycards) {

			Iterator<Byte> rit= null;
			for(Card c:mycards){
				rit=local.iterator();
				Byte b = null;
				while(rit.hasNext()){
					b=rit.next();
					if(c.cardvalue==b.byteValue()){
						rit.remove();
						c.setUp(true);
						break;
					}
				}
			}
			lock_mycards.notifyAll();
		}
	}
	public List<Card> getUpCards(){
		List<Card> rtn = new ArrayList<Card>();
		synchronized (lock_mycards) {
			for(Card c:mycards){
				if(c.isUp()){
					rtn.add(c);
				}
			}
			lock_mycards.notifyAll();
		}
		return rtn;
	}


	public List<Byte> getUpCardBytes(){
		List<Byte> cards = new ArrayList<Byte>();
		synchronized (lock_mycards) {
			for(Card c:mycards){
				if(c.isUp()){
					cards.add(c.cardvalue);
				}
			}
			lock_mycards.notifyAll();
			return cards;
		}
	}
/**
 * 取消选中我的所有牌，并禁用出牌按钮
 */
public void unSelectMyCards(){
	RoomInterface ctx= (RoomInterface)App.getRoomActivity();;
	if(ctx==null || ctx.isFinishing()){
		return;
	}else{
		synchronized (lock_mycards) {
			for(Card c:mycards){
				c.setUp(false);

			}
			lock_mycards.notifyAll();
		}
		ctx.getActionManager().bt_outcard.setEnabled(false);
	}
}

/**
 * Moves seat 3's played cards back into the hand and re-sorts both lists. It clears pending
 * animations and renumbers layers from 101. If cards is non-null, it then plays them through
 * outCards, so this can swap a provisional play for the confirmed one.
 */
public void reOutCards(byte [] cards){
	synchronized (lock_mycards) {
		List<Card> myoutcards  = outcards[3];

		mycards.addAll(myoutcards);
		for(Card c:myoutcards){
			mycardsBytes.add(c.cardvalue);
		}
		myoutcards.clear();
		sortMyCardsAndCardsvalues();
		int i = 100;
		for(Card c:mycards){
			i++;
			c.clearActions();
			c.setUp(false);
			c.setLayerIndex(i);
		}


	}
	requestSort();
	generateMyCardsPosition(0.5f, null);
	if(cards!=null) outCards(3, cards);

}

/**
 * Both lists are sorted by the same logic value and then both reversed, which keeps index pairing
 * only if the two comparators order equal cards the same way.
 */
private void sortMyCardsAndCardsvalues(){
	synchronized (lock_mycards) {
		Collections.sort(mycardsBytes, CardSortHelper.getSortLogicValueComparator());

		Collections.sort(mycards, CardSortHelper.getSortLogicValueComparatorCard());
		Collections.reverse(mycards);

		Collections.reverse(mycardsBytes);
	}
}



/**
 * 我的牌 对应的 出牌区域 2
 * @param list
 */
public void outCards2(List<Card> list){
	final float top = OUTCARD_Y[3];
	float left;
	int totleWidth = 0;
	if(list.size()==1){
		totleWidth = OUTCARD_WIDTH;
	}else if(list.size()>1){

		// Cards overlap by half a width: with a width of 60, three cards span 60 + 30*2 = 150.
		totleWidth = OUTCARD_WIDTH+OUTCARD_WIDTH/2*(list.size()-1);
	}
	left = OUTCARD_X[3]-totleWidth/2;
	int i=0;

	for(final Card card:list){
		final int localI = i;
		Action moveto = MoveTo.$(left + OUTCARD_WIDTH / 2 * i, top, 0.25f)
				.setInterpolator(AccelerateInterpolator.$(1f));
		Action sizeto = SizeTo.$(OUTCARD_WIDTH, OUTCARD_HEIGHT, 0.25f)
				.setInterpolator(AccelerateInterpolator.$(1f));
		Action action = Parallel.$(moveto, sizeto);
		action.setCompletionListener(new OnActionCompleted() {

			@Override
			public void completed(Action arg0) {
				card.setLayerIndex(localI);
				requestSort();

			}
		});
		card.action(action);

		i++;

	}
	synchronized (lock_mycards) {
	mycards.removeAll(list);
	//更新出牌区
	List<Card> myoutcards  = outcards[3];
	removeViews(myoutcards);
	myoutcards.clear();
	for(Card c:list){
		myoutcards.add(c);
		mycardsBytes.remove(Byte.valueOf(c.cardvalue));
	}
	lock_mycards.notifyAll();
	}
	byte [] bs = new byte[list.size()];
	i=0;
	for(Card c:list){
		bs[i] = c.cardvalue;
		i++;
	}
	
	OutCardHelper.outCardAnimation(Me.getInstance().sex, bs);
	RoomData.readyOutCards = bs;
	App.getRoomActivity().getUserManager().getUserByClientSeatId(3).lastCards = bs;
	unSelectMyCards();
	generateMyCardsPosition(0.25f, null);
	((RoomInterface)App.getRoomActivity()).getTipsManager().ensureTipButtons();
	((RoomInterface)App.getRoomActivity()).getNewtipManager().stopTuopaiTip();
	hideOutcarderror();
	hideNobig();
	((RoomInterface)App.getRoomActivity()).getActionManager().hideActionButton();
}


/**
 * 指定座位出牌
 * @param clientid
 * @param cardBytes
 */
public void outCards(int clientid,byte[] cardBytes){
	clearUserOutCards(clientid);


	int backleft = 0;
	int totleWidth = 0;
	if(cardBytes.length==1){
		totleWidth = OUTCARD_WIDTH;
	}else if(cardBytes.length>1){

		totleWidth = OUTCARD_WIDTH+OUTCARD_WIDTH/2*(cardBytes.length-1);
	}
	switch (clientid) {
	case 0:
		backleft = OUTCARD_X[0]- totleWidth;
		break;
	case 1:
		backleft =OUTCARD_X[1]- totleWidth/2;
		break;
	case 2:
		backleft =OUTCARD_X[2];
		break;
	case 3:
		backleft =OUTCARD_X[3]-totleWidth/2;
		break;
	default:
		break;
	}
	synchronized (lock_outcards) {
		List<Card> list = outcards[clientid];
		int i=0;
		for(byte b:cardBytes){

			Card c = new Card(b);
			c.setBounds(backleft+OUTCARD_WIDTH/2*i, OUTCARD_Y[clientid]  , OUTCARD_WIDTH, OUTCARD_HEIGHT);
			c.setClickable(false);
			c.setClickListener(null);
			// 加入出牌区
			list.add(c);
			i++;
		}
		addViews(list);
		lock_outcards.notifyAll();
	}

	if(clientid ==3 ){
		removeMyCards(cardBytes);
		unSelectMyCards();
		generateMyCardsPosition(0.25f, null);
		((RoomInterface)App.getRoomActivity()).getTipsManager().ensureTipButtons();
	}
}

/**
 * 
 * 清除指定位置的出牌
 * @param	clientSeatId		該用戶的座位ID，從0到3
 */
public void clearUserOutCards(int clientSeatId) {
	if(clientSeatId>=0 && clientSeatId<=3){
		synchronized (lock_outcards) {
			List<Card> list = outcards[clientSeatId];
			removeViews(list);
			list.clear();
			lock_outcards.notifyAll();
		}

	}

}


/**
 * 
 * 清理所有手牌
 */
public void clearAllMyCards() {
	synchronized (lock_mycards) {
		removeViews(mycards);
		mycards.clear();
		mycardsBytes.clear();
		lock_mycards.notifyAll();
	}
}

/**
 * 清理所有出牌區出牌
 */
public void clearAllOutCards(){
	for(int i=0;i<4;i++){
		clearUserOutCards(i);
	}
}


/**
 * 立即排列我的手牌位置（無動畫）
 */
public void generateMyCardsPosition(){
	generateMyCardsPosition(0,null);
}

/**
 * 生成 我的手牌 新位置，dur 大於 0 時以動畫移動
 */
public void generateMyCardsPosition(float dur,Interpolator interpolator) {

	RoomData.isGenerCards=true;

	synchronized (lock_mycards) {
		int curX  = 0;
		int offsetX = 0;
		if(mycards.size()==1){
			offsetX = (ConfigUtil.screenWidth - ConfigUtil.getWidth(108)) / 2;
		}else if(mycards.size()>1){

			offsetX = (ConfigUtil.screenWidth - ConfigUtil.getWidth(60)*(mycards.size()-1)-ConfigUtil.getWidth(108)) / 2;
		}
		if(dur>0){
			int i = 0;//第几张牌
			for (final Card c:mycards) {
				c.cancelTouch();
				int y_height = 0;
				if(c.isUp()){
					//向上取起的距离
					y_height = ConfigUtil.getHeight(30);
				}
				curX = offsetX+ ConfigUtil.getWidth(60)* i;
				int y= MYCARD_Y-y_height;
				Action action = Parallel.$(MoveTo.$(curX, y,dur).setInterpolator(interpolator)
				,SizeTo.$(MYCARD_WIDTH, MYCARD_HEIGHT, dur)
				);
				c.action(action);

				i++;
			}


		}else{
			int i = 0;//第几张牌

			for (Card c:mycards) {
				c.cancelTouch();
				int y_height = 0;
				if(c.isUp()){
					//向上取起的距离
					y_height = ConfigUtil.getHeight(30);
				}
				curX = offsetX+ ConfigUtil.getWidth(60)* i;
				int y= MYCARD_Y-y_height;
				c.setPosition(curX, y);

				i++;
			}

		}

		lock_mycards.notifyAll();
	}

		Timer.schedule(new Timer.Task() {

			@Override
			public void run() {
				RoomData.isGenerCards=false;
			}
		}, dur + 0.1f);
	}

	/**
	 * Each byte removes at most one matching card, from the front of the hand. Duplicates remove
	 * one card per occurrence, and unknown bytes are skipped. Remaining cards are all lowered
	 * afterwards.
	 */
	private void removeMyCards(byte[] cardBytes){
		List<Byte> cardBytesList = new ArrayList<Byte>(cardBytes.length);
		for(byte b:cardBytes){
			cardBytesList.add(b);
		}
		synchronized (lock_mycards) {
			List<Card> list_removed = new ArrayList<Card>(cardBytes.length);
			Iterator<Byte> rit=cardBytesList.iterator();
			Iterator<Card> rcit=null;
			Byte b= null;
			while(rit.hasNext()){
				b=rit.next();
				rcit = mycards.iterator();
				  while(rcit.hasNext()){
					 Card c = rcit.next();

					  if(c.cardvalue==b){
					          rit.remove();
					          rcit.remove();
					          mycardsBytes.remove(Byte.valueOf(c.cardvalue));
					          list_removed.add(c);
					          break;
					      }   
				}
			}

			removeViews(list_removed);
			for(Card c:mycards){
				c.setUp(false);
			}

			lock_mycards.notifyAll();
		}

	}

	/**
	 * Returns false only when a previous play exists and nothing in the hand beats it; in that
	 * case the "no bigger card" notice is shown. When upCards is set, the first suggestion is
	 * raised after clearing any selection. A missing activity, no previous play, or a thrown
	 * exception all return true.
	 */
	public boolean autoTip(boolean upCards)
	{

		RoomInterface ctx= (RoomInterface)App.getRoomActivity();;
		final boolean isStandUp = upCards;

		if(ctx==null ){
			return true;
		}else{
			List<Byte> mylastCards = null;
			List<List<Byte>> rst= null;
			if(RoomData.lastCards!=null){
				mylastCards = CardHelper.array2list(RoomData.lastCards);
				PlayHelper play = new PlayHelper();
				try {
					rst = play.getOverCards(mylastCards, ctx.getCardManager().getMyCardsBytes(),RoomData.pokerType);
					if(!ArrayHelper.isEmpty(rst)){
						if(isStandUp){
							List<Byte> rtn =  rst.get(0);
							unSelectMyCards();
							setCardsUp(rtn);

						}
					}else if (ArrayHelper.isEmpty(rst)){
						this.showNobig();

						return false;
					}
				} catch (Exception e) {
					Log.e(this, "提示错误");
					Log.e(this, e);
				}
			}
		}
		return true;
	}
	private UIView ui_dingda;
	public void showNobig() {
		ui_nobig.setVisible(true);
	}
	public void hideNobig() {
		ui_nobig.setVisible(false);
	}
	/**
	 * Creates the image lazily and adds it on every call. hideDingda removes it and nulls the
	 * field, so the next show starts fresh.
	 */
	public void showDingda() {
		if(ui_dingda==null){
			ui_dingda = new UIView(0, 0, UIView.Res
					.$(R.drawable.status_dingda));
		}
		ui_dingda
				.setSize(ConfigUtil.getWidth(242), ConfigUtil.getHeight(34));
		ui_dingda.setX(UserManager.CENTER-ui_nobig.getWidth()/2f);
		ui_dingda.setY(ButtonReady.Y-ui_nobig.getHeight() - ConfigUtil.getHeight(20));
		ui_dingda.setVisible(true);
		ui_dingda.setClickable(false);
		addView(ui_dingda);
	}
	public void hideDingda() {
		if(ui_dingda!=null){
			ui_dingda.setVisible(false);
			removeView(ui_dingda);
			ui_dingda = null;
		}
	}
	
	/**
	 * The error notice hides itself 3 seconds after being shown.
	 */
	public void showOutcarderror() {
		ui_outcarderror.setVisible(true);
		Timer.schedule(new Timer.Task() {

			@Override
			public void run() {
				ui_outcarderror.setVisible(false);
			}
		}, 3f);
	}
	public void hideOutcarderror() {
		ui_outcarderror.setVisible(false);
	}
	/**
	 * 交換
	 **/
	 
	public void swapCard(List<Card> list)
	{
	}
	 	public void swapCard2(byte[] cards)
	 	{
	 	}
	
	/**
	 * 別人交換
	 **/
	
	public void showOtherUserExchgCards(int clientId,int cardNum)
	{
		
	}
	public void switchCard() { }
	/**
	 * 自己交進來牌
	 **/
	
	public void swapInAnimation()
	{
		
	}
	
	public void swapCardAnimation()
	{
		
	}
	
	public void swapOutAnimation()
	{
		
	}
	 
}
