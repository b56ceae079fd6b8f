// Part of the backend stand-in (see BackendServer): the path table (the host is not looked at).
package backend;

/** Maps a request path to its handler. All handlers run under the store's lock. */
final class Routes {

    private Routes() {
    }

    static Resp dispatch(Req r) {
        synchronized (Store.get()) {
            return route(r);
        }
    }

    private static Resp route(Req r) {
        String p = r.path;
        if (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        switch (p) {
            // client
            case "/api/app/init/install": return AccountApi.install(r);
            case "/api/app/client/open": return AccountApi.open(r);
            case "/api/app/client/close": return AccountApi.close(r);
            // account
            case "/api/account/sendMobileVc": return AccountApi.sendCode(r, false);
            case "/api/account/sendVoiceVc": return AccountApi.sendCode(r, true);
            case "/api/account/checkUserExist": return AccountApi.checkUserExist(r);
            case "/rest/passport/login/account": return AccountApi.loginByPassword(r);
            case "/rest/passport/login/mobile/vc": return AccountApi.loginByCode(r);
            case "/rest/passport/reg": return AccountApi.register(r);
            case "/rest/passport/retrieve/mobile": return AccountApi.forgetPassword(r);
            case "/rest/passport/change/password": return AccountApi.changePassword(r);
            case "/rest/passport/modify/info": return AccountApi.modifyInfo(r);
            case "/api/external/u/mobile_set": return AccountApi.changeMobile(r);
            case "/api/external/u/avatar_set": return AccountApi.changeAvatar(r);
            case "/api/logout": return AccountApi.logout(r);
            case "/api/external/u/bind": return AccountApi.thirdLogin(r);
            case "/api/external/u/bindlogin": return AccountApi.bindLogin(r);
            case "/api/external/u/choiceAccountLogin": return AccountApi.choiceAccountLogin(r);
            case "/api/external/u/mergeAccount": return AccountApi.mergeAccount(r);
            // stamina, points, balance, cards
            case "/rest/app/physical/get": return AccountApi.physical(r);
            case "/rest/app/physical/record/list": return AccountApi.physicalRecords(r);
            case "/api/external/i/rule": return AccountApi.integralRule(r);
            case "/api/external/i/total": return AccountApi.integralTotal(r);
            case "/rest/app/integral/exchange": return AccountApi.integralExchange(r);
            case "/rest/app/integral/exchange/list": return AccountApi.exchangeList(r);
            case "/rest/app/balance/detail": return AccountApi.balanceDetail(r);
            case "/rest/app/active": return AccountApi.activate(r);
            case "/rest/app/card/log": return AccountApi.cardLog(r);
            // catalogue and study
            case "/rest/app/exam/category": return StudyApi.categories(r);
            case "/rest/app/course/list": return StudyApi.courseList(r);
            case "/rest/app/my/course/list": return StudyApi.myCourseList(r);
            case "/rest/app/course/chapter/list": return StudyApi.chapterList(r);
            case "/rest/app/course/content": return StudyApi.courseContent(r);
            case "/rest/app/course/progress": return StudyApi.courseProgress(r);
            case "/rest/app/order/check": return StudyApi.orderCheck(r);
            case "/rest/app/paper/list": return StudyApi.paperList(r);
            case "/rest/app/paper/content": return StudyApi.paperContent(r);
            case "/rest/app/paper/save": return StudyApi.paperSave(r);
            case "/rest/app/intelligent/practice/list": return StudyApi.intelligentPractice(r);
            case "/rest/app/practice/list": return StudyApi.practiceList(r);
            case "/rest/app/practice/content": return StudyApi.practiceContent(r);
            case "/rest/app/practice/in/authority": return StudyApi.practiceAuthority(r);
            case "/rest/app/practice/save": return StudyApi.practiceSave(r);
            case "/rest/app/question/collection/save": return StudyApi.collectionSave(r);
            case "/rest/app/question/collection/remove": return StudyApi.collectionRemove(r);
            case "/rest/app/question/collection/list": return StudyApi.collectionList(r);
            case "/rest/app/question/collection/content": return StudyApi.collectionContent(r);
            case "/rest/app/wrong/outline/list": return StudyApi.wrongList(r);
            case "/rest/app/wrong/outline/content": return StudyApi.wrongContent(r);
            case "/api/yx/news/list4ch": return StudyApi.newsList(r);
            // pay
            case "/rest/app/cashcoupon/list": return PayApi.vouchers(r);
            case "/rest/app/get/order": return PayApi.order(r);
            case "/rest/app/payback": return PayApi.payback(r);
            case "/rest/app/charge/list": return PayApi.chargeList(r);
            case "/rest/app/get/recharge/no": return PayApi.rechargeNo(r);
            case "/rest/pay/charge": return PayApi.charge(r);
            case "/rest/app/android/recharge": return PayApi.recharge(r);
            default:
                break;
        }
        if (p.startsWith("/c/")) {
            return StudyApi.newsPage(r, p.substring(3));
        }
        if (p.startsWith("/img/")) {
            return Resp.bytes("image/png", Media.png(p));
        }
        if (p.startsWith("/media/")) {
            return Resp.bytes(Media.type(p), Media.bytes(p));
        }
        if (p.startsWith("/doc/")) {
            return StudyApi.document(r, p.substring(5));
        }
        if (p.startsWith("/avatar/")) {
            byte[] b = Store.get().avatars.get(p.substring(8));
            return b == null ? Resp.notFound() : Resp.bytes("image/png", b);
        }
        return Resp.notFound();
    }
}
