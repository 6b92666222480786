/*
 * Stores 24 pairs of int flags, one pair per notification source, each pair holding a show flag
 * and a switch flag, each read and written only through its own getter and setter. The class
 * declares no constructor, so a new instance starts with all 48 flags at 0. No setter checks its
 * argument, so any int, not just 0 or 1, is kept as given. Nothing links a pair's two flags, so a
 * caller can set a switch to 1 while its show flag stays 0.
 */
package com.belrorio.HiwearPlus.ble.bean;

/**
 * The watch's notification switches, per app: whether the watch offers the app (show) and whether
 * its notifications are passed on (1 = on).
 */
public class NotifyBean {
    /**
     * Fields come in pairs, the show flag first and the switch second, and the getters and setters
     * below follow the same order, two accessors per field.
     */
    private int showTelNotify;
    private int telNotify;
    private int showSmsNotify;
    private int smsNotify;
    private int showWechatNotify;
    private int wechatNotify;
    private int showQqNotify;
    private int qqNotify;
    private int showDingdingNotify;
    private int dingdingNotify;
    private int showWeiboNotify;
    private int weiboNotify;
    private int showZfbNotify;
    private int zfbNotify;
    private int showTeamsNotify;
    private int teamsNotify;
    private int showFacebookNotify;
    private int facebookNotify;
    private int showTwitterNotify;
    private int twitterNotify;
    private int showWhatsappNotify;
    private int whatsappNotify;
    private int showSnapchatNotify;
    private int snapchatNotify;
    private int showInstagramNotify;
    private int instagramNotify;
    private int showMessengerNotify;
    private int messengerNotify;
    private int showLinkedInNotify;
    private int linkedInNotify;
    private int showSkypeNotify;
    private int skypeNotify;
    private int showKakaoTalkNotify;
    private int kakaoTalkNotify;
    private int showTelegramNotify;
    private int telegramNotify;
    private int showVkNotify;
    private int vkNotify;
    private int showZaloNotify;
    private int zaloNotify;
    private int showViberNotify;
    private int viberNotify;
    private int showLineNotify;
    private int lineNotify;
    private int showOtherNotify;
    private int otherNotify;
    private int showOutlookNotify;
    private int outlookNotify;

    /**
     * Returns the field as stored, which is 0 for a bean that no setter has touched.
     */
    public int getShowTelNotify() {
        return showTelNotify;
    }

    /**
     * Takes any int without a check, so a value like 2 is stored and read back as 2 rather than
     * being clamped to 1.
     */
    public void setShowTelNotify(int showTelNotify) {
        this.showTelNotify = showTelNotify;
    }

    public int getTelNotify() {
        return telNotify;
    }

    /**
     * Independent of showTelNotify: setting this to 1 leaves the show flag at whatever it held,
     * which is 0 on a fresh bean.
     */
    public void setTelNotify(int telNotify) {
        this.telNotify = telNotify;
    }

    public int getShowSmsNotify() {
        return showSmsNotify;
    }

    public void setShowSmsNotify(int showSmsNotify) {
        this.showSmsNotify = showSmsNotify;
    }

    public int getSmsNotify() {
        return smsNotify;
    }

    public void setSmsNotify(int smsNotify) {
        this.smsNotify = smsNotify;
    }

    /**
     * Each pair from here on repeats the same shape: a show getter and setter, then the switch
     * getter and setter, all plain field access.
     */
    public int getShowWechatNotify() {
        return showWechatNotify;
    }

    public void setShowWechatNotify(int showWechatNotify) {
        this.showWechatNotify = showWechatNotify;
    }

    public int getWechatNotify() {
        return wechatNotify;
    }

    /**
     * Writes only wechatNotify, so the matching show flag needs its own call when both must
     * change.
     */
    public void setWechatNotify(int wechatNotify) {
        this.wechatNotify = wechatNotify;
    }

    public int getShowQqNotify() {
        return showQqNotify;
    }

    public void setShowQqNotify(int showQqNotify) {
        this.showQqNotify = showQqNotify;
    }

    public int getQqNotify() {
        return qqNotify;
    }

    public void setQqNotify(int qqNotify) {
        this.qqNotify = qqNotify;
    }

    public int getShowDingdingNotify() {
        return showDingdingNotify;
    }

    public void setShowDingdingNotify(int showDingdingNotify) {
        this.showDingdingNotify = showDingdingNotify;
    }

    public int getDingdingNotify() {
        return dingdingNotify;
    }

    /**
     * Setting dingdingNotify to 0 changes only this flag; the show flag of the pair keeps its own
     * value.
     */
    public void setDingdingNotify(int dingdingNotify) {
        this.dingdingNotify = dingdingNotify;
    }

    public int getShowWeiboNotify() {
        return showWeiboNotify;
    }

    public void setShowWeiboNotify(int showWeiboNotify) {
        this.showWeiboNotify = showWeiboNotify;
    }

    public int getWeiboNotify() {
        return weiboNotify;
    }

    public void setWeiboNotify(int weiboNotify) {
        this.weiboNotify = weiboNotify;
    }

    /**
     * The zfb pair keeps its short name as it stands, and its accessors behave like every other
     * pair's.
     */
    public int getShowZfbNotify() {
        return showZfbNotify;
    }

    public void setShowZfbNotify(int showZfbNotify) {
        this.showZfbNotify = showZfbNotify;
    }

    public int getZfbNotify() {
        return zfbNotify;
    }

    public void setZfbNotify(int zfbNotify) {
        this.zfbNotify = zfbNotify;
    }

    public int getShowTeamsNotify() {
        return showTeamsNotify;
    }

    public void setShowTeamsNotify(int showTeamsNotify) {
        this.showTeamsNotify = showTeamsNotify;
    }

    public int getTeamsNotify() {
        return teamsNotify;
    }

    public void setTeamsNotify(int teamsNotify) {
        this.teamsNotify = teamsNotify;
    }

    /**
     * Like the others, this getter has no side effect, so reading it in any order with the other
     * getters gives the same values.
     */
    public int getShowFacebookNotify() {
        return showFacebookNotify;
    }

    public void setShowFacebookNotify(int showFacebookNotify) {
        this.showFacebookNotify = showFacebookNotify;
    }

    public int getFacebookNotify() {
        return facebookNotify;
    }

    public void setFacebookNotify(int facebookNotify) {
        this.facebookNotify = facebookNotify;
    }

    public int getShowTwitterNotify() {
        return showTwitterNotify;
    }

    public void setShowTwitterNotify(int showTwitterNotify) {
        this.showTwitterNotify = showTwitterNotify;
    }

    public int getTwitterNotify() {
        return twitterNotify;
    }

    public void setTwitterNotify(int twitterNotify) {
        this.twitterNotify = twitterNotify;
    }

    public int getShowWhatsappNotify() {
        return showWhatsappNotify;
    }

    /**
     * Stores the flag as given, and a negative value is kept too, since int allows it and nothing
     * here rejects it.
     */
    public void setShowWhatsappNotify(int showWhatsappNotify) {
        this.showWhatsappNotify = showWhatsappNotify;
    }

    public int getWhatsappNotify() {
        return whatsappNotify;
    }

    public void setWhatsappNotify(int whatsappNotify) {
        this.whatsappNotify = whatsappNotify;
    }

    public int getShowSnapchatNotify() {
        return showSnapchatNotify;
    }

    public void setShowSnapchatNotify(int showSnapchatNotify) {
        this.showSnapchatNotify = showSnapchatNotify;
    }

    public int getSnapchatNotify() {
        return snapchatNotify;
    }

    public void setSnapchatNotify(int snapchatNotify) {
        this.snapchatNotify = snapchatNotify;
    }

    public int getShowInstagramNotify() {
        return showInstagramNotify;
    }

    public void setShowInstagramNotify(int showInstagramNotify) {
        this.showInstagramNotify = showInstagramNotify;
    }

    public int getInstagramNotify() {
        return instagramNotify;
    }

    public void setInstagramNotify(int instagramNotify) {
        this.instagramNotify = instagramNotify;
    }

    public int getShowMessengerNotify() {
        return showMessengerNotify;
    }

    public void setShowMessengerNotify(int showMessengerNotify) {
        this.showMessengerNotify = showMessengerNotify;
    }

    public int getMessengerNotify() {
        return messengerNotify;
    }

    public void setMessengerNotify(int messengerNotify) {
        this.messengerNotify = messengerNotify;
    }

    public int getShowLinkedInNotify() {
        return showLinkedInNotify;
    }

    public void setShowLinkedInNotify(int showLinkedInNotify) {
        this.showLinkedInNotify = showLinkedInNotify;
    }

    public int getLinkedInNotify() {
        return linkedInNotify;
    }

    public void setLinkedInNotify(int linkedInNotify) {
        this.linkedInNotify = linkedInNotify;
    }

    /**
     * The getter hands back the primitive value, so changing the returned int never alters the
     * bean; only the setter writes the field.
     */
    public int getShowSkypeNotify() {
        return showSkypeNotify;
    }

    public void setShowSkypeNotify(int showSkypeNotify) {
        this.showSkypeNotify = showSkypeNotify;
    }

    public int getSkypeNotify() {
        return skypeNotify;
    }

    public void setSkypeNotify(int skypeNotify) {
        this.skypeNotify = skypeNotify;
    }

    /**
     * Likewise the capital T of KakaoTalk appears in both accessor names of this pair.
     */
    public int getShowKakaoTalkNotify() {
        return showKakaoTalkNotify;
    }

    public void setShowKakaoTalkNotify(int showKakaoTalkNotify) {
        this.showKakaoTalkNotify = showKakaoTalkNotify;
    }

    public int getKakaoTalkNotify() {
        return kakaoTalkNotify;
    }

    public void setKakaoTalkNotify(int kakaoTalkNotify) {
        this.kakaoTalkNotify = kakaoTalkNotify;
    }

    public int getShowTelegramNotify() {
        return showTelegramNotify;
    }

    public void setShowTelegramNotify(int showTelegramNotify) {
        this.showTelegramNotify = showTelegramNotify;
    }

    public int getTelegramNotify() {
        return telegramNotify;
    }

    public void setTelegramNotify(int telegramNotify) {
        this.telegramNotify = telegramNotify;
    }

    /**
     * The vk pair's accessors follow the same pattern as the rest, with the field name capitalised
     * to Vk in the method names.
     */
    public int getShowVkNotify() {
        return showVkNotify;
    }

    public void setShowVkNotify(int showVkNotify) {
        this.showVkNotify = showVkNotify;
    }

    public int getVkNotify() {
        return vkNotify;
    }

    public void setVkNotify(int vkNotify) {
        this.vkNotify = vkNotify;
    }

    public int getShowZaloNotify() {
        return showZaloNotify;
    }

    /**
     * Stores the zalo show flag as given, with no link to zaloNotify.
     */
    public void setShowZaloNotify(int showZaloNotify) {
        this.showZaloNotify = showZaloNotify;
    }

    public int getZaloNotify() {
        return zaloNotify;
    }

    public void setZaloNotify(int zaloNotify) {
        this.zaloNotify = zaloNotify;
    }

    public int getShowViberNotify() {
        return showViberNotify;
    }

    public void setShowViberNotify(int showViberNotify) {
        this.showViberNotify = showViberNotify;
    }

    public int getViberNotify() {
        return viberNotify;
    }

    public void setViberNotify(int viberNotify) {
        this.viberNotify = viberNotify;
    }

    public int getShowLineNotify() {
        return showLineNotify;
    }

    public void setShowLineNotify(int showLineNotify) {
        this.showLineNotify = showLineNotify;
    }

    public int getLineNotify() {
        return lineNotify;
    }

    public void setLineNotify(int lineNotify) {
        this.lineNotify = lineNotify;
    }

    /**
     * The pair named other is read and written like any named source, and nothing here treats it
     * differently from the rest.
     */
    public int getShowOtherNotify() {
        return showOtherNotify;
    }

    public void setShowOtherNotify(int showOtherNotify) {
        this.showOtherNotify = showOtherNotify;
    }

    public int getOtherNotify() {
        return otherNotify;
    }

    public void setOtherNotify(int otherNotify) {
        this.otherNotify = otherNotify;
    }

    /**
     * The outlook pair is the last of the 24, so a source added after it needs both fields and all
     * four accessors in the same pattern.
     */
    public int getShowOutlookNotify() {
        return showOutlookNotify;
    }

    public void setShowOutlookNotify(int showOutlookNotify) {
        this.showOutlookNotify = showOutlookNotify;
    }

    public int getOutlookNotify() {
        return outlookNotify;
    }

    /**
     * Like every setter in the class, it returns nothing and does not touch the show flag of the
     * same pair.
     */
    public void setOutlookNotify(int outlookNotify) {
        this.outlookNotify = outlookNotify;
    }
}
