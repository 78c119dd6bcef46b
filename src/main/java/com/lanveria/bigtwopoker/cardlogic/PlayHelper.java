/*
 * Finds groups of cards in a hand that can beat a played group, and lists every group of a given
 * combination type in a hand. Each search first runs analysisCards, which sorts a copy of the hand
 * and refills the instance's temp lists: one card per value, the whole hand, pairs, triples,
 * quads, and the runs whose value occurs exactly one to four times. The private analyseCardData_*
 * builders combine those lists into candidate groups, each checked by a GameLogic predicate.
 * getOverCards picks the HK or TW rules, which test candidates with GameLogic.compare against the
 * played cards and collect winners in outData. Because this state lives in fields, calls on one
 * instance must not overlap; the replace* methods separately patch a chosen group so it holds two
 * given cards.
 */
package com.lanveria.bigtwopoker.cardlogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayHelper {

    /**
     * Type of the played cards, set at the start of getOverCardsHK and getOverCardsTW and read by
     * the case branches later in the same call.
     */
    private CardType firstType;
    /**
     * Collects the winning groups of the current search; getOverCards assigns a fresh list on each
     * call rather than clearing it, so a list returned earlier is not altered by a later call.
     */
    private List<List<Byte>> outData = new ArrayList<List<Byte>>();

    /**
     * Among equal values the card with the smallest getCardColor is the one kept; used for
     * straights and as quad kickers.
     */
    private List<Byte> tempSCardData = new ArrayList<Byte>(); // 每种点数各一张
    private List<Byte> tempSCardDatas = new ArrayList<Byte>(); // 全部手牌
    /**
     * Pairs cut from triples or quads are placed at the front, ahead of the plain pairs.
     */
    private List<Byte> tempDCardData = new ArrayList<Byte>(); // 所有对子
    /**
     * Triples cut from a quad are placed at the front, ahead of the plain triples.
     */
    private List<Byte> tempTCardData = new ArrayList<Byte>(); // 所有三条
    private List<Byte> tempFCardData = new ArrayList<Byte>(); // 所有铁支
    /**
     * Filled by parseCardList: cards whose logic value occurs exactly once, in sorted order; the
     * next three lists hold whole runs of exactly two, three or four cards, so a run of three
     * never lands in the double list.
     */
    private List<Byte> tempOneOnlyData = new ArrayList<Byte>();
    private List<Byte> tempDoubleOnlyData = new ArrayList<Byte>();
    private List<Byte> tempThreeOnlyData = new ArrayList<Byte>();
    private List<Byte> tempFourOnlyData = new ArrayList<Byte>();

    /**
     * Walks a list already sorted by logic value and copies each run of equal logic value into the
     * list matching its length; i is the current run's value and sameCount its length. A run
     * closes when the value changes or the list ends. The list must not be empty, since get(0)
     * runs before any size check; analysisCards only calls it when the hand has cards.
     */
    private void parseCardList(List<Byte> cardDataList) {
        tempOneOnlyData.clear();
        tempDoubleOnlyData.clear();
        tempThreeOnlyData.clear();
        tempFourOnlyData.clear();

        int sameCount = 1;
        int j = 0;
        int i = GameLogic.getCardLogicValue(cardDataList.get(0));
        if (cardDataList.size() == 1) {
            j = 1;
            tempOneOnlyData.add(cardDataList.get(0));
        }
        if (cardDataList.size() > 1) {
            for (int k = 1; k < cardDataList.size(); k++) {
                int logicValue = GameLogic.getCardLogicValue(cardDataList.get(k));
                if (logicValue == i) {
                    sameCount++;
                }
                // temp2 adds one when the run closes on the last card, because that card belongs
                // to the run. Example with logic values 3,3,5,7,7,7: at k=2 the value changes and
                // offset 2-2+0=0 copies cards 0-1 as a double; at k=5 the list ends on a match and
                // offset 5-3+1=3 copies cards 3-5 as a triple.
                if (logicValue != i || k == cardDataList.size() - 1) {
                    int temp2 = logicValue == i ? 1 : 0;
                    int offset = k - sameCount + temp2;
                    // A run longer than four matches no case and is copied nowhere.
                    switch (sameCount) {
                        case 2:
                            tempDoubleOnlyData.addAll(cardDataList.subList(offset, offset+2));
                            break;
                        case 3:
                            tempThreeOnlyData.addAll(cardDataList.subList(offset, offset+3));
                            break;
                        case 4:
                            tempFourOnlyData.addAll(cardDataList.subList(offset, offset+4));
                            break;
                    }
                }
                // On a value change a run of length one means the previous card was a single; if
                // the changed card is also the last, it is a single too since nothing can follow
                // it. j counts insertions into the cleared list, so add(j, ...) appends.
                if (logicValue != i) {
                    if (sameCount == 1) {
                        tempOneOnlyData.add(j, cardDataList.get(k - 1));
                        j++;
                    }
                    if(k == cardDataList.size()-1) {
                        tempOneOnlyData.add(j, cardDataList.get(k));
                        j++;
                    }
                    sameCount =1;
                    i = logicValue;
                }
            }
        }
    }

    /**
     * Rebuilds all shared temp lists from a sorted copy, so the caller's list keeps its order; an
     * empty hand leaves every list empty. Each scan below uses tempCard to remember the value of
     * the last group taken, so three or four equal cards are reported once, starting at their
     * first card.
     */
    private void analysisCards(List<Byte> handCardData) {

        tempSCardData.clear();
        tempSCardDatas.clear();
        tempDCardData.clear();
        tempTCardData.clear();
        tempFCardData.clear();

        List<Byte> localHandCards = new ArrayList<Byte>(handCardData);
        int count = localHandCards.size();
        if (count != 0) {
            // Sorting puts equal values side by side, which parseCardList and every adjacent-card
            // scan below depend on.
            Collections.sort(localHandCards, CardSortHelper.getSortLogicValueComparator());
            parseCardList(localHandCards);

            tempSCardDatas.addAll(localHandCards);

            byte tempCard = 0;
            for (int i = 0; i < count; i++) {
                byte getCard = localHandCards.get(i);
                if (GameLogic.getCardValue(getCard) != GameLogic.getCardValue(tempCard)) {
                    tempSCardData.add(getCard);
                    tempCard = getCard;
                } else {
                    // Returning here leaves the triple, quad and pair lists empty for this call.
                    if (tempCard == 0) {
                        return;
                    }
                    // A later card of the same value with a smaller getCardColor replaces the kept
                    // one, so the choice does not depend on order within a value.
                    if (GameLogic.getCardColor(getCard) < GameLogic.getCardColor(tempCard)) {
                        tempSCardData.remove(tempSCardData.size() - 1);
                        tempSCardData.add(getCard);
                        tempCard = getCard;
                    }
                }
            }
            tempCard = 0;
            // Takes the first three cards of every value with at least three. If a fourth equal
            // card follows, the triple comes from a quad and is inserted at the front in its
            // original order; plain triples are appended, so callers scanning from the end meet
            // plain triples first.
            for (int i = 0; i < count - 2; i++) {
                byte getCard = localHandCards.get(i);
                byte getCard2 = localHandCards.get(i + 1);
                byte getCard3 = localHandCards.get(i + 2);
                if (GameLogic.getCardValue(getCard) != GameLogic.getCardValue(tempCard)) {
                    if (GameLogic.getCardValue(getCard) == GameLogic.getCardValue(getCard2)) {
                        if (GameLogic.getCardValue(getCard2) == GameLogic.getCardValue(getCard3)) {
                            if (i + 3 < count && GameLogic.getCardValue(localHandCards.get(i + 3)) == GameLogic.getCardValue(getCard)) {
                                tempTCardData.add(0, getCard3);
                                tempTCardData.add(0, getCard2);
                                tempTCardData.add(0, getCard);
                            } else {
                                tempTCardData.add(getCard);
                                tempTCardData.add(getCard2);
                                tempTCardData.add(getCard3);
                            }

                            // Recording the first card stops the next index, still the same value,
                            // from starting a second triple.
                            tempCard = getCard;
                        }
                    }
                }
            }

            tempCard = 0;
            // Appends every four-of-a-kind in sorted order, each value once.
            for (int i = 0; i < count - 3; i++) {
                byte getCard = localHandCards.get(i);
                byte getCard2 = localHandCards.get(i + 1);
                byte getCard3 = localHandCards.get(i + 2);
                byte getCard4 = localHandCards.get(i + 3);
                if (GameLogic.getCardValue(tempCard) != GameLogic.getCardValue(getCard)) {
                    if (GameLogic.getCardValue(getCard) == GameLogic.getCardValue(getCard2)) {
                        if (GameLogic.getCardValue(getCard2) == GameLogic.getCardValue(getCard3)) {
                            if (GameLogic.getCardValue(getCard3) == GameLogic.getCardValue(getCard4)) {
                                tempFCardData.add(getCard);
                                tempFCardData.add(getCard2);
                                tempFCardData.add(getCard3);
                                tempFCardData.add(getCard4);
                                tempCard = getCard;
                            }
                        }
                    }
                }
            }

            tempCard = 0;
            // Takes the first two cards of every value appearing at least twice. A pair whose
            // first card already belongs to a triple or quad is inserted at the front, so the pair
            // loops, which run from the end, try plain pairs first.
            for (int i = 0; i < count - 1; i++) {
                byte getCard = localHandCards.get(i);
                byte getCard2 = localHandCards.get(i + 1);
                if (GameLogic.getCardValue(getCard) != GameLogic.getCardValue(tempCard)) {
                    if (GameLogic.getCardValue(getCard) == GameLogic.getCardValue(getCard2)) {
                        if (tempTCardData.contains(getCard) || tempFCardData.contains(getCard)) {
                            tempDCardData.add(0, getCard2);
                            tempDCardData.add(0, getCard);
                        } else {
                            tempDCardData.add(getCard);
                            tempDCardData.add(getCard2);
                        }
                        tempCard = getCard;
                    }
                }
            }
        }
    }

    // 用cardCodeArray中的两张牌替换顺子中同点数的牌
    public List<Byte> replaceShunziHandCardWithShunziArray(List<Byte> shunziArray, List<Byte> cardCodeArray) {
        // Works in place and returns the same list. Every position whose value equals a given
        // card's value gets that card, so both given cards end up in the straight when their
        // values occur in it; other positions keep their card. cardCodeArray needs at least two
        // entries.
        byte cardCodeNum1 = cardCodeArray.get(0);
        byte cardCodeNum2 = cardCodeArray.get(1);
        for (int i = 0; i < shunziArray.size(); i++) {
            if (GameLogic.getCardValue(shunziArray.get(i)) == GameLogic.getCardValue(cardCodeNum1)) {
                shunziArray.set(i, cardCodeNum1);
            }
            if (GameLogic.getCardValue(shunziArray.get(i)) == GameLogic.getCardValue(cardCodeNum2)) {
                shunziArray.set(i, cardCodeNum2);
            }
        }
        return shunziArray;
    }

    // 用cardCodeArray中与铁支点数不同的那张牌替换铁支组的第五张牌
    public List<Byte> replaceTiezhiHandCardWithTiezhiArray(List<Byte> tiezhiArray, List<Byte> cardCodeArray) {
        // Relies on the layout from analyseCardData_TieZhi, four equal cards at 0-3 and the kicker
        // at 4. If the first given card has the quad's value the second becomes the kicker,
        // otherwise the first does; the list is changed in place and needs at least five entries.
        byte cardCodeNum1 = cardCodeArray.get(0);
        byte cardCodeNum2 = cardCodeArray.get(1);
        if (GameLogic.getCardValue(tiezhiArray.get(0)) == GameLogic.getCardValue(cardCodeNum1)) {
            tiezhiArray.set(4, cardCodeNum2);
        } else {
            tiezhiArray.set(4, cardCodeNum1);
        }
        return tiezhiArray;
    }

    // 用cardCodeArray中的牌替换葫芦组中对子部分的牌
    public List<Byte> replaceFulaoHandCardWithTiezhiArray(List<Byte> fulaoArray, List<Byte> cardCodeArray) {
        // Relies on the layout from analyseCardData_HuLu, triple at 0-2 and pair at 3-4. If the
        // first given card shares the triple's value the second is placed, otherwise the first is:
        // when that card already sits at index 3 the set leaves the list as it was, otherwise it
        // overwrites index 4. The == unboxes the list's Byte, so it compares numerically.
        byte cardCodeNum1 = cardCodeArray.get(0);
        byte cardCodeNum2 = cardCodeArray.get(1);
        if (GameLogic.getCardValue(fulaoArray.get(0)) == GameLogic.getCardValue(cardCodeNum1)) {
            if (fulaoArray.get(3) == cardCodeNum2) {
                fulaoArray.set(3, cardCodeNum2);
            } else {
                fulaoArray.set(4, cardCodeNum2);
            }
        } else {
            if (fulaoArray.get(3) == cardCodeNum1) {
                fulaoArray.set(3, cardCodeNum1);
            } else {
                fulaoArray.set(4, cardCodeNum1);
            }
        }
        return fulaoArray;
    }

    // 确保同花组中包含cardCodeArray中的两张牌
    public List<Byte> replaceTonghuaHandCardWithTiezhiArray(List<Byte> tonghuaArray, List<Byte> cardCodeArray) {
        // Each missing given card overwrites the first of positions 0-4 holding neither given
        // card, so a given card already present is never displaced. Example: [a,b,c,d,e] with
        // given cards x and c puts x at index 0, giving [x,b,c,d,e]. The list must hold at least
        // five entries and is changed in place.
        byte cardCodeNum1 = cardCodeArray.get(0);
        byte cardCodeNum2 = cardCodeArray.get(1);
        if (!tonghuaArray.contains(cardCodeNum1)) {
            for (int i = 0; i < 5; i++) {
                if (tonghuaArray.get(i) == cardCodeNum1 || tonghuaArray.get(i) == cardCodeNum2) {
                    continue;
                }
                else {
                    tonghuaArray.set(i, cardCodeNum1);
                    break;
                }
            }
        }
        if (!tonghuaArray.contains(cardCodeNum2)) {
            for (int i = 0; i < 5; i++) {
                if (tonghuaArray.get(i) == cardCodeNum1 || tonghuaArray.get(i) == cardCodeNum2) {
                    continue;
                }
                else {
                    tonghuaArray.set(i, cardCodeNum2);
                    break;
                }
            }
        }
        return tonghuaArray;
    }

    /**
     * gameType 1 selects the HK rules and 2 the TW rules; any other value returns null without
     * analysing the hand. Null also comes back for an ERROR lead, for a single lead with no
     * winner, and under TW for a pair lead with no winner.
     */
    public List<List<Byte>> getOverCards(List<Byte> turnCardData, List<Byte> handCardData, int gameType) {
        outData = new ArrayList<List<Byte>>();
        List<List<Byte>> outCards = null;
        switch (gameType) {
            case 1:
            	outCards = getOverCardsHK(turnCardData, handCardData);
                break;
            case 2:
                outCards = getOverCardsTW(turnCardData, handCardData);
                break;
            default:
                break;
        }
        return outCards;
    }

    // 从手牌中找出能打过对手牌的分组
    private List<List<Byte>> getOverCardsTW(List<Byte> turnCardData, List<Byte> handCardData) {
        // Quad and straight-flush candidates are built before the switch because the single, pair
        // and five-card branches all use them.
        firstType = GameLogic.getCardType(turnCardData);
        if (firstType == CardType.ERROR) {
            return null;
        }
        analysisCards(handCardData);
        List<List<Byte>> tiezhi = analyseCardData_TieZhi(tempFCardData, tempSCardData);
        List<List<Byte>> tonghuashun = analyseCardData_TongHuaShun(tempSCardDatas);
        switch (firstType) {
            // Offers every card as a single: first the cards whose value occurs once, scanning
            // from the end of the sorted list, then each card of the pairs, triples and quads.
            // Hits are copied out of the subList views because the temp lists are cleared by the
            // next analysis.
            case SINGLE: {
                List<Byte> cardInOrder = tempOneOnlyData;
                int oneCardCount = cardInOrder.size();
                for (int i = oneCardCount; i > 0; i--) {
                    if (GameLogic.compare(cardInOrder.subList(i - 1, i), turnCardData)) {
                        outData.add(new ArrayList<Byte>(cardInOrder.subList(i - 1, i)));
                    }
                }
                cardInOrder = tempDoubleOnlyData;
                int doubleCardsDCount = cardInOrder.size();
                for (int i = doubleCardsDCount - 1; i >= 0; i--) {
                    if (GameLogic.compare(cardInOrder.subList(i, i + 1), turnCardData)) {
                        outData.add(new ArrayList<Byte>(cardInOrder.subList(i, i + 1)));
                    }
                }
                cardInOrder = tempThreeOnlyData;
                int threeCardsCount = cardInOrder.size();
                for (int i = threeCardsCount - 1; i >= 0; i--) {
                    List<Byte> returnbyte = new ArrayList<Byte>(cardInOrder.subList(i, i + 1));
                    if (GameLogic.compare(returnbyte, turnCardData)) {
                        outData.add(returnbyte);
                    }
                }
                cardInOrder = tempFourOnlyData;
                int fourCardsCount = cardInOrder.size();
                for (int i = fourCardsCount - 1; i >= 0; i--) {
                    List<Byte> returnbyte = new ArrayList<Byte>(cardInOrder.subList(i, i + 1));
                    if (GameLogic.compare(returnbyte, turnCardData)) {
                        outData.add(returnbyte);
                    }
                }
                // Quads and straight flushes are added without a compare call, and when
                // GameLogic.isDragon accepts the hand the caller's list itself is added, not a
                // copy.
                if (tiezhi.size() > 0) {
                    for (int i = 0; i < tiezhi.size(); i++) {
                        outData.add(tiezhi.get(i));
                    }
                }
                if (tonghuashun.size() > 0) {
                    for (int i = 0; i < tonghuashun.size(); i++) {
                        outData.add(tonghuashun.get(i));
                    }
                }
                if (GameLogic.isDragon(handCardData)) {
                    outData.add(handCardData);
                }
                return outData.size() > 0 ? outData : null;
            }
            case DOUBLE: {
                int i = tempDCardData.size();
                // Steps down two at a time from the end of tempDCardData, so plain pairs are tried
                // before pairs cut from triples and quads.
                for (i = tempDCardData.size(); i >= 2; i -= 2) {
                    List<Byte> retrunCard = ArrayHelper.subarrayWithRange(tempDCardData, i - 2, 2);
                    if (GameLogic.compare(retrunCard, turnCardData)) {
                        outData.add(retrunCard);
                    }
                }
                // As for singles, quads, straight flushes and a dragon hand join without a compare
                // call.
                if (tiezhi != null && tiezhi.size() > 0) {
                    for (i = 0; i < tiezhi.size(); i++) {
                        outData.add(tiezhi.get(i));
                    }
                }
                if (tonghuashun.size() > 0) {
                    for (i = 0; i < tonghuashun.size(); i++) {
                        outData.add(tonghuashun.get(i));
                    }
                }
                if (GameLogic.isDragon(handCardData)) {
                    outData.add(handCardData);
                }
                return outData.size() > 0 ? outData : null;
            }
            case THREE_TIAO:
            case SHUN_ZI:
            case HU_LU:
            case TIE_ZHI:
            case TONG_HUA_SHUN: {
                int i;
                // A straight lead tries straights, quads and straight flushes; a full-house lead
                // tries full houses, quads and straight flushes; a quad lead tries quads and
                // straight flushes; a straight-flush lead tries only straight flushes. Each
                // candidate must pass GameLogic.compare.
                if (firstType == CardType.SHUN_ZI) {
                    List<List<Byte>> shunzi = analyseCardData_ShunZhi(tempSCardData);
                    if (shunzi.size() > 0) {
                        for (i = 0; i < shunzi.size(); i++) {
                            if (GameLogic.compare(shunzi.get(i), turnCardData)) {
                                outData.add(shunzi.get(i));
                            }
                        }
                    }
                }
                if (firstType == CardType.HU_LU) {
                    List<List<Byte>> hulu = analyseCardData_HuLu(tempTCardData, tempDCardData);
                    if (hulu.size() > 0) {
                        for (i = 0; i < hulu.size(); i++) {
                            List<Byte> hulu_t = hulu.get(i);
                            if (GameLogic.compare(hulu_t, turnCardData)) {
                                outData.add(hulu_t);
                            }
                        }
                    }
                }
                if (firstType == CardType.TIE_ZHI || firstType == CardType.SHUN_ZI || firstType == CardType.HU_LU) {
                    if (tiezhi.size() > 0) {
                        for (i = 0; i < tiezhi.size(); i++) {
                            List<Byte> tie = tiezhi.get(i);
                            if (GameLogic.compare(tie, turnCardData)) {
                                outData.add(tie);
                            }
                        }
                    }
                }
                if (firstType == CardType.TONG_HUA_SHUN || firstType == CardType.TIE_ZHI || firstType == CardType.SHUN_ZI || firstType == CardType.HU_LU) {
                    if (tonghuashun.size() > 0) {
                        for (i = 0; i < tonghuashun.size(); i++) {
                            List<Byte> tong = tonghuashun.get(i);
                            if (GameLogic.compare(tong, turnCardData)) {
                                outData.add(tong);
                            }
                        }
                    }
                }
                if (GameLogic.isDragon(handCardData)) {
                    outData.add(handCardData);
                }
                // Five-card leads return the list even when empty, unlike the single and pair
                // branches.
                return outData;
            }
            default:
                break;
        }
        // Lead types with no case here, such as TONG_HUA, get this empty list.
        return outData;
    }
    
    // 从手牌中找出能打过对手牌的分组
    private List<List<Byte>> getOverCardsHK(List<Byte> turnCardData, List<Byte> handCardData) {
        // Under HK, single and pair leads are offered no quads, straight flushes or dragon hand;
        // quad and straight-flush candidates are built only inside the five-card branch.
        firstType = GameLogic.getCardType(turnCardData);
        if (firstType == CardType.ERROR) {
            return null;
        }
        analysisCards(handCardData);
             
        switch (firstType) {
            // Same single scan as the TW rules: once-only cards from the end, then each card of
            // pairs, triples and quads, copied out of the views.
            case SINGLE: {
                int oneCardCount = tempOneOnlyData.size();
                for (int i = oneCardCount; i > 0; i--) {
                    if (GameLogic.compare(tempOneOnlyData.subList(i - 1, i), turnCardData)) {
                        outData.add(new ArrayList<Byte>(tempOneOnlyData.subList(i - 1, i)));
                    }
                }
                int doubleCardsDCount = tempDoubleOnlyData.size();
                for (int i = doubleCardsDCount - 1; i >= 0; i--) {
                    if (GameLogic.compare(tempDoubleOnlyData.subList(i, i + 1), turnCardData)) {
                        outData.add(new ArrayList<Byte>(tempDoubleOnlyData.subList(i, i + 1)));
                    }
                }
                int threeCardsCount = tempThreeOnlyData.size();
                for (int i = threeCardsCount - 1; i >= 0; i--) {
                    List<Byte> returnbyte = new ArrayList<Byte>(tempThreeOnlyData.subList(i, i + 1));
                    if (GameLogic.compare(returnbyte, turnCardData)) {
                        outData.add(returnbyte);
                    }
                }
                int fourCardsCount = tempFourOnlyData.size();
                for (int i = fourCardsCount - 1; i >= 0; i--) {
                    List<Byte> returnbyte = new ArrayList<Byte>(tempFourOnlyData.subList(i, i + 1));
                    if (GameLogic.compare(returnbyte, turnCardData)) {
                        outData.add(returnbyte);
                    }
                }
                return outData.size() > 0 ? outData : null;
            }
            // This case has no break, so after the pairs it runs the THREE_TIAO loop and then the
            // five-card block; the block's firstType checks add nothing for a pair lead, while
            // each triple is still passed to GameLogic.compare against the pair.
            case DOUBLE: {
                int i = tempDCardData.size();
                for (i = tempDCardData.size(); i >= 2; i -= 2) {
                    List<Byte> retrunCard = ArrayHelper.subarrayWithRange(tempDCardData, i - 2, 2);
                    if (GameLogic.compare(retrunCard, turnCardData)) {
                        outData.add(retrunCard);
                    }
                }
            }
            case THREE_TIAO:{
            	int i;
            	// Triples are tried from the end of tempTCardData, plain triples before those cut
            	// from quads; this case also falls through into the five-card block, which adds
            	// nothing for a triple lead.
            	for (i = tempTCardData.size(); i >= 3; i -= 3) {
                    if (i < turnCardData.size()) {
                        // 剩余三条牌数已少于对手出牌数
                        break;
                    }
                    List<Byte> retrunCard = ArrayHelper.subarrayWithRange(tempTCardData, i - 3, 3);
                    if (GameLogic.compare(retrunCard, turnCardData)) {
                        outData.add(retrunCard);
                    }
                }
            }
            case SHUN_ZI:
            case TONG_HUA:
            case HU_LU:
            case TIE_ZHI:
            // A straight lead tries straights, flushes, full houses, quads and straight flushes; a
            // flush lead the same without straights; a full-house lead full houses, quads and
            // straight flushes; a quad lead quads and straight flushes; a straight-flush lead only
            // straight flushes. Each candidate must pass GameLogic.compare.
            case TONG_HUA_SHUN: {
                int i;
                if (firstType == CardType.SHUN_ZI) {
                    List<List<Byte>> shunzi = analyseCardData_ShunZhi(tempSCardData);
                    for (i = 0; i < shunzi.size(); i++) {
                        if (GameLogic.compare(shunzi.get(i), turnCardData)) {
                            outData.add(shunzi.get(i));
                        }
                    }
                }
                if (firstType == CardType.TONG_HUA || firstType == CardType.SHUN_ZI) {
                    List<List<Byte>> tonghua = analyseCardData_TongHua(tempSCardDatas);
                    for (i = 0; i < tonghua.size(); i++) {
                        List<Byte> tong = tonghua.get(i);
                        if (GameLogic.compare(tong, turnCardData)) {
                            outData.add(tong);
                        }
                    }
                }
                if (firstType == CardType.HU_LU || firstType == CardType.TONG_HUA || firstType == CardType.SHUN_ZI) {
                    List<List<Byte>> hulu = analyseCardData_HuLu(tempTCardData, tempDCardData);
                    for (i = 0; i < hulu.size(); i++) {
                        List<Byte> hulu_t = hulu.get(i);
                        if (GameLogic.compare(hulu_t, turnCardData)) {
                            outData.add(hulu_t);
                        }
                    }
                }
                if (firstType == CardType.TIE_ZHI || firstType == CardType.SHUN_ZI || firstType == CardType.HU_LU ||firstType == CardType.TONG_HUA) {
                    List<List<Byte>> tiezhi1 = analyseCardData_TieZhi(tempFCardData, tempSCardData);
                    for (i = 0; i < tiezhi1.size(); i++) {
                        List<Byte> tie = tiezhi1.get(i);
                        if (GameLogic.compare(tie, turnCardData)) {
                            outData.add(tie);
                        }
                    }
                }
                if (firstType == CardType.TONG_HUA_SHUN || firstType == CardType.TIE_ZHI || firstType == CardType.SHUN_ZI || firstType == CardType.HU_LU ||firstType == CardType.TONG_HUA) {
                    List<List<Byte>> tonghuashun1 = analyseCardData_TongHuaShun(tempSCardDatas);
                    for (i = 0; i < tonghuashun1.size(); i++) {
                        List<Byte> tong = tonghuashun1.get(i);
                        if (GameLogic.compare(tong, turnCardData)) {
                            outData.add(tong);
                        }
                    }
                }
            }
            default:
                break;
        }
        // Every lead past the ERROR check except a single returns this list, even when it is
        // empty.
        return outData;
    }

    /**
     * Refreshes the shared temp lists from the hand, then lists every candidate group of one type.
     * Types with no case, such as SINGLE and DOUBLE, give null, and DRAGON gives null when the
     * hand is not a dragon; the other types give a list, possibly empty.
     */
    public List<List<Byte>> analyseTypeByCards(List<Byte> handCard, CardType cardType) {
        List<List<Byte>> result = null;
        analysisCards(handCard);
        switch (cardType) {
            case THREE_TIAO:
                result = analyseCardData_SanTiao(tempTCardData);
                break;
            case SHUN_ZI:
                result = analyseCardData_ShunZhi(tempSCardData);
                break;
            case TONG_HUA:
                result = analyseCardData_TongHua(tempSCardDatas);
                break;
            case HU_LU:
                result = analyseCardData_HuLu(tempTCardData, tempDCardData);
                break;
            case TIE_ZHI:
                result = analyseCardData_TieZhi(tempFCardData, tempSCardData);
                break;
            case TONG_HUA_SHUN:
                result = analyseCardData_TongHuaShun(tempSCardDatas);
                break;
            case DRAGON:
                result = analyseCardData_Dragon(handCard);
                break;
            default:
                break;
        }
        return result;
    }

    // 求同花
    private List<Byte> getTonghuaCardData(int huase, List<Byte> cardDatas) {
        List<Byte> result = new ArrayList<Byte>();
        for (int i = 0; i < cardDatas.size(); i++) {
            if (((GameLogic.getCardColor(cardDatas.get(i))) >> 4) == huase) {
                result.add(cardDatas.get(i));
            }
        }
        Collections.reverse(result);
        return result;
    }

    /**
     * Joins every quad, read four entries at a time, with every one-per-value card of a different
     * value as kicker, keeping groups GameLogic.isTieZhi accepts. Example: one quad and a
     * per-value list of six values, one being the quad's, gives five groups. The final reverse
     * puts the last quad and last kicker first.
     */
    private List<List<Byte>> analyseCardData_TieZhi(List<Byte> fcardData, List<Byte> scardData) {
        List<List<Byte>> analyseResult = new ArrayList<List<Byte>>();
        if (fcardData.size() >= 4 && scardData.size() >= 1) {
            for (int i = 0; i < fcardData.size() - 3; i += 4) {
                for (int j = 0; j < scardData.size(); j++) {
                    if (GameLogic.getCardValue(fcardData.get(i)) != GameLogic.getCardValue(scardData.get(j))) {
                        List<Byte> tmpArray = new ArrayList<Byte>();
                        tmpArray.add(fcardData.get(i));
                        tmpArray.add(fcardData.get(i + 1));
                        tmpArray.add(fcardData.get(i + 2));
                        tmpArray.add(fcardData.get(i + 3));
                        tmpArray.add(scardData.get(j));

                        // 铁支+单张牌组成的分组一定是铁支
                        if (GameLogic.isTieZhi(tmpArray))
                        {
                            analyseResult.add(tmpArray);
                        }

                    }
                }
            }
        } else {
            return analyseResult;
        }
        Collections.reverse(analyseResult);
        return analyseResult;
    }

    /**
     * cardData should hold one card per value in sorted order. Candidates are windows of five
     * consecutive entries, so 7 values give 3 windows, each a new list.
     */
    private List<List<Byte>> analyseCardData_ShunZhi(List<Byte> cardData) {
        List<List<Byte>> analyseResult = new ArrayList<List<Byte>>();
        if (cardData.size() >= 5) {
            // 少于5张则组不成顺子
        } else {
            return analyseResult;
        }
        List<Byte> tmpArray = new ArrayList<Byte>();
        for (int i = 0; i < cardData.size() - 4; i++) {
            tmpArray = new ArrayList<Byte>(cardData.subList(i, i + 5));
            if (GameLogic.isShunZi(tmpArray)) {
                analyseResult.add(tmpArray);
            }
        }

        // 判断最前面的2与最后四张能否组成顺子
        if (GameLogic.getCardValue(cardData.get(0)) == 2) {
            // Takes the last four entries plus the leading 2; inserting at index 0 and reversing
            // at the end place these wrap-around groups after the ordinary windows.
            tmpArray = new ArrayList<Byte>(cardData.subList(cardData.size() - 4, cardData.size() - 4 + 4));
            tmpArray.add(cardData.get(0));
            if (GameLogic.isShunZi(tmpArray)) {
                analyseResult.add(0, tmpArray);
            }
            // 判断最前面的2、A与最后三张能否组成顺子
            if (GameLogic.getCardValue(cardData.get(1)) == 1) {
                tmpArray = new ArrayList<Byte>(cardData.subList(cardData.size() - 3, cardData.size() - 3 + 3));
                tmpArray.add(cardData.get(0));
                tmpArray.add(cardData.get(1));
                if (GameLogic.isShunZi(tmpArray)) {
                    analyseResult.add(0, tmpArray);
                }
            }
        }
        // Example: windows W1 and W2 plus both wrap groups build [2,A+last three, 2+last four, W1,
        // W2], which the reverse turns into [W2, W1, 2+last four, 2,A+last three].
        Collections.reverse(analyseResult);
        return analyseResult;
    }

    /**
     * Joins every triple, read three entries at a time, with every pair, read two at a time, of a
     * different value: triple at 0-2 and pair at 3-4, the layout
     * replaceFulaoHandCardWithTiezhiArray relies on. Pairs cut from other triples and quads count
     * as pairs here. Example: triple K,K,K with pairs K,K and 5,5 gives only K,K,K,5,5.
     */
    private List<List<Byte>> analyseCardData_HuLu(List<Byte> tcardData, List<Byte> dcardData) {
        List<List<Byte>> rs = new ArrayList<List<Byte>>();
        if (tcardData.size() >= 3 && dcardData.size() >= 2) {
            // 没有三条或对子则组不成葫芦
        } else {
            return rs;
        }

        int i = 0, k;
        int count = tcardData.size() - 2;
        for (i = 0; i < count; i += 3) {
            for (k = 0; k < dcardData.size() - 1; k += 2) {
                if (GameLogic.getCardValue(tcardData.get(i)) != GameLogic.getCardValue(dcardData.get(k))) {
                    List<Byte> tmp = new ArrayList<Byte>();
                    tmp.add(tcardData.get(i));
                    tmp.add(tcardData.get(i + 1));
                    tmp.add(tcardData.get(i + 2));

                    tmp.add(dcardData.get(k));
                    tmp.add(dcardData.get(k + 1));
                    if (GameLogic.isHuLu(tmp)) {
                        rs.add(tmp);
                    }
                }
            }
        }

        Collections.reverse(rs);
        return rs;
    }

    /**
     * Returns each triple as its own group. Triple k is kept only when its logic value matches
     * cards i+1 and i+2; since analysisCards takes each value's triple once, that happens only at
     * k == i, so each triple appears once before the order is reversed.
     */
    private List<List<Byte>> analyseCardData_SanTiao(List<Byte> tcardData) {
        List<List<Byte>> rs = new ArrayList<List<Byte>>();
        if (tcardData.size() >= 3) {
            // 如果数组小于3则形成不了
        } else {
            return rs;
        }

        int i = 0, k;
        int count = tcardData.size() - 2;
        for (i = 0; i < count; i += 3) {
            for (k = 0; k < count; k += 3) {
                if ((GameLogic.getCardLogicValue(tcardData.get(k)) == GameLogic.getCardLogicValue(tcardData.get(i + 1))) && GameLogic.getCardLogicValue(
                        tcardData.get(k)) == GameLogic.getCardLogicValue(tcardData.get(i + 2))) {
                    List<Byte> tmp = new ArrayList<Byte>();
                    tmp.add(tcardData.get(k));
                    tmp.add(tcardData.get(k + 1));
                    tmp.add(tcardData.get(k + 2));
                    if (GameLogic.isSanTiao(tmp)) {
                        rs.add(tmp);
                    }
                }
            }
        }

        Collections.reverse(rs);
        return rs;
    }

    /**
     * For each suit from 3 down to 0 with at least five cards, builds a few flushes, not every
     * combination: the first five cards when there are more than five, and each card before the
     * last four joined with those four. Example: seven cards c0-c6 give c0-c4, then c0+c3-c6,
     * c1+c3-c6 and c2+c3-c6; exactly five cards give one group.
     */
    private List<List<Byte>> analyseCardData_TongHua(List<Byte> cardDatas) {
        List<List<Byte>> result = new ArrayList<List<Byte>>();
        int i = 0;
        for (i = 3; i >= 0; i--) {
            List<Byte> tonghua = getTonghuaCardData(i, cardDatas);// 求出每个花色的同组数组
            if (tonghua.size() >= 5) {

            } else {
                continue;
            }

            int count = tonghua.size();
            // Restores the order of cardDatas, undoing the reverse in getTonghuaCardData.
            Collections.reverse(tonghua);

            if (count > 5) {
                List<Byte> tmp = new ArrayList<Byte>();
                tmp.add(tonghua.get(0));
                tmp.add(tonghua.get(1));
                tmp.add(tonghua.get(2));
                tmp.add(tonghua.get(3));
                tmp.add(tonghua.get(4));
                if (GameLogic.isTongHua(tmp)) {
                    result.add(tmp);
                }
            }
            int l = 0;
            for (l = 0; l < count - 4; l++) {
                List<Byte> tmp = new ArrayList<Byte>();
                tmp.add(tonghua.get(l));
                tmp.add(tonghua.get(count - 4));
                tmp.add(tonghua.get(count - 3));
                tmp.add(tonghua.get(count - 2));
                tmp.add(tonghua.get(count - 1));
                if (GameLogic.isTongHua(tmp)) {
                    result.add(tmp);
                }
            }
        }
        return result;
    }

    /**
     * Each suit's cards are re-sorted so that analyseCardData_ShunZhi gets the order it expects.
     * Straights are therefore only formed within one suit. The straight windows are copies, not
     * views of cardDatas.
     */
    private List<List<Byte>> analyseCardData_TongHuaShun(List<Byte> cardDatas) {
        // Needs the whole hand, because the one-per-value list keeps a single suit per value and
        // would drop cards. Suits are scanned 0 to 3 and the combined list is reversed, so suit
        // 3's straights come first.
        List<List<Byte>> result = new ArrayList<List<Byte>>();
        for (int i = 0; i < 4; i++) {
            List<Byte> tonghuaArray = getTonghuaCardData(i, cardDatas);// 求出每个花色的同组数组
            Collections.sort(tonghuaArray, CardSortHelper.getSortLogicValueComparator());
            if (tonghuaArray.size() >= 5) {
                List<List<Byte>> shunzi = analyseCardData_ShunZhi(tonghuaArray);
                int count = shunzi.size();
                for (int j = 0; j < count; j++) {
                    List<Byte> tmp = shunzi.get(j);
                    result.add(tmp);
                }
            }
        }
        Collections.reverse(result);
        return result;
    }

    /**
     * Returns null, not an empty list, when the cards are not a dragon; otherwise a one-entry list
     * holding the caller's list itself.
     */
    private List<List<Byte>> analyseCardData_Dragon(List<Byte> cardDatas) {
        List<List<Byte>> analyseResult = null;
        if (GameLogic.isDragon(cardDatas)) {
            analyseResult = new ArrayList<List<Byte>>();
            analyseResult.add(cardDatas);
        }
        return analyseResult;
    }
}
