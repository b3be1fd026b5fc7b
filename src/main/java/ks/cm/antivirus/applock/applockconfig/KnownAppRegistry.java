/*
 * Builds a shared list of package names, each tagged with an integer category, the first time it
 * is asked for, and returns that same list on every later call. All entries are added in one pass
 * inside the null check, so the list is filled on the first call, reused afterward, and keeps the
 * order written here. Each entry's category is the second argument passed to AppEntry. The comment
 * headings between groups describe the grouping, but only the numbers passed decide it. Every
 * entry uses a category from 0 to 4.
 */
package ks.cm.antivirus.applock.applockconfig;

import java.util.ArrayList;

/**
 * Has no instance state; callers use only the static accessor, which owns the list it builds on
 * demand.
 */
public class KnownAppRegistry {

    /**
     * Null until the first getKnownApps call; after that it holds the one list every call returns,
     * so a caller that adds, removes or reorders entries changes what all later callers see.
     */
    private static ArrayList<AppEntry> appList = null;
    
    /**
     * Returns the cached list, building it first when the field is still null, so the result is
     * never null.
     */
    public static ArrayList<AppEntry> getKnownApps() {

        // The null test is the only guard: once the list exists, none of the add calls below run
        // again for as long as the class stays loaded, so edits to this table show up only after a
        // fresh load.
        if (appList == null) {
            // ArrayList keeps insertion order and allows repeated elements, so entries come back
            // in the order written here and a package added twice appears as two separate
            // elements.
            appList = new ArrayList<AppEntry>();

            //category 1 : Messengers
            appList.add(new AppEntry("com.whatsapp", 1));
            // The category comes from the second argument, not from the heading above: this
            // package is stored with 2, while its neighbours under the same heading carry 1.
            appList.add(new AppEntry("com.facebook.katana", 2));
            // Order in the list has no effect on an entry's category; this entry goes back to 1
            // right after one stored as 2.
            appList.add(new AppEntry("com.android.mms", 1));
            appList.add(new AppEntry("com.facebook.orca", 1));
            appList.add(new AppEntry("jp.naver.line.android", 1));
            appList.add(new AppEntry("com.tencent.mm", 1));
            //category 0 : Photos
            appList.add(new AppEntry("com.sec.android.gallery3d", 0));
            // Stored as 2 even though it follows the category 0 heading; code reading the list
            // sees 2.
            appList.add(new AppEntry("com.instagram.android", 2));
            appList.add(new AppEntry("com.android.galler3d", 0));
            appList.add(new AppEntry("com.miui.gallery", 0));
            appList.add(new AppEntry("com.htc.album", 0));
            appList.add(new AppEntry("com.sonyericsson.album", 0));
            
            // These two entries have no heading of their own and carry 0, the same number the
            // block before them uses.
            appList.add(new AppEntry("com.android.chrome", 0));
            appList.add(new AppEntry("com.android.browser", 0));
            //category 2 : Dating
            appList.add(new AppEntry("com.immomo.momo", 2));
            appList.add(new AppEntry("com.tinder", 2));
            appList.add(new AppEntry("com.beetalk", 2));
            appList.add(new AppEntry("kr.co.vcnc.android.couple", 2));
            appList.add(new AppEntry("com.skout.android", 2));
            appList.add(new AppEntry("com.oovoo", 2));
            appList.add(new AppEntry("sh.whisper", 2));
            //category 0 : Videos
            appList.add(new AppEntry("com.google.android.youtube", 0));
            //category 2 : Social Network
            appList.add(new AppEntry("com.twitter.android", 2));
            //category 0 : Storage, File Manager
            appList.add(new AppEntry("com.dropbox.android", 0));
            // From the storage heading down to the next heading the values alternate between 0 and
            // 1, so that heading matches only the entries passed 0.
            appList.add(new AppEntry("com.skype.raider", 1));
            appList.add(new AppEntry("com.evernote", 0));
            appList.add(new AppEntry("com.android.email", 1));
            appList.add(new AppEntry("com.google.android.calendar", 0));
            appList.add(new AppEntry("com.kakao.talk", 1));
            // category 3 : crypo currency wallet
            appList.add(new AppEntry("de.schildbach.wallet", 3));
            appList.add(new AppEntry("com.okcoin.trader", 3));
            // From this entry to the next heading every value is 0, while the two entries just
            // above it carry 3.
            appList.add(new AppEntry("com.coinbase.android", 0));
            appList.add(new AppEntry("piuk.blockchain.android", 0));
            appList.add(new AppEntry("com.mobnetic.coinguardian", 0));
            appList.add(new AppEntry("com.teamviewer.teamviewer.market.mobile", 0));
            appList.add(new AppEntry("com.leo.appmaster", 0));
            appList.add(new AppEntry("com.domobile.applock", 0));
            appList.add(new AppEntry("com.antivirus", 0));
           
            // Stands alone after a blank line and carries 0, like the block before it.
            appList.add(new AppEntry("com.king.candycrushsaga", 0));
            // category 3 : mobile payment, TW
            appList.add(new AppEntry("tw.com.twmp.twwallet", 3));
            appList.add(new AppEntry("com.xmobilepay.xpaymentapp", 3));
            // Stored as 0 inside a block whose other entries carry 3.
            appList.add(new AppEntry("tw.com.cht.easyhami", 0));
            appList.add(new AppEntry("com.easycard.wallet.nonfc", 3));
            appList.add(new AppEntry("com.easycard.wallet", 3));
            appList.add(new AppEntry("com.scyehstudio.cretid", 3));
            appList.add(new AppEntry("com.ddim.happygo", 3));
            appList.add(new AppEntry("com.linecorp.linepay", 3));
            
            //banks TW
            appList.add(new AppEntry("com.chinatrust.mcard", 0));
            appList.add(new AppEntry("com.chinatrust.INMPOSProd", 0));
            appList.add(new AppEntry("com.willmobile.mobilebank.skbbank", 3));
            appList.add(new AppEntry("com.esunbank", 3));
            appList.add(new AppEntry("com.feib.android", 0));
            appList.add(new AppEntry("com.cathaybk.mymobibank.android", 3));
            appList.add(new AppEntry("com.cathaybk.koko", 0));
            appList.add(new AppEntry("com.sionpac.app.SinoPac", 0));
            appList.add(new AppEntry("com.cosmosbank.bank", 3));
            appList.add(new AppEntry("tw.com.taishinbank.mobile", 3));
            appList.add(new AppEntry("com.FirstBankNativeFirst", 3));
            appList.add(new AppEntry("com.appplus.firstbank", 3));
            appList.add(new AppEntry("com.sound.UBOT", 0));
            appList.add(new AppEntry("com.cardnfc.UBOT", 0));
            appList.add(new AppEntry("com.MobileBank", 3));
            appList.add(new AppEntry("tw.com.scsb.android", 0));
            appList.add(new AppEntry("com.willmobile.mobilebank.fcb", 3));
            appList.add(new AppEntry("com.mbank.bot.p", 3));
            appList.add(new AppEntry("com.mitake.TBB", 0));
            appList.add(new AppEntry("com.willmobile.mobilebank.chb", 3));
            appList.add(new AppEntry("com.megabank.mobilebank", 3));
            appList.add(new AppEntry("tw.megabank.geb.m", 3));
            appList.add(new AppEntry("tw.megabank.geb.pad", 3));
            appList.add(new AppEntry("com.cotabank.ebank", 3));
            appList.add(new AppEntry("com.bocmacau.com", 0));
            appList.add(new AppEntry("com.bocop.mopcard", 0));
            appList.add(new AppEntry("com.unionpay", 3));
            appList.add(new AppEntry("com.cmb.ubank.UBUI", 3));
            appList.add(new AppEntry("com.fonestock.android.yuantabank", 3));
            appList.add(new AppEntry("com.mitake.android.scb", 0));
            appList.add(new AppEntry("com.bok.cordova", 0));
            appList.add(new AppEntry("com.citibank.mobile.tw", 3));
            appList.add(new AppEntry("com.htsu.hsbcpersonalbanking", 3));
            appList.add(new AppEntry("com.anz.android", 0));
            appList.add(new AppEntry("com.dbshk", 3));
            appList.add(new AppEntry("com.dbs", 3));
            appList.add(new AppEntry("com.dbs.starpay", 3));
            appList.add(new AppEntry("com.dbs.dbschina", 3));
            appList.add(new AppEntry("com.eg.android.AlipayGphone", 3));
            appList.add(new AppEntry("com.alipay.android.client.pad", 3));
            appList.add(new AppEntry("com.alipay.m.portal", 3));
            appList.add(new AppEntry("com.google.android.apps.walletnfcrel", 3));
            appList.add(new AppEntry("com.visa.asiapacific", 3));
            appList.add(new AppEntry("com.americanexpress.android.acctsvcs.us", 0));
            appList.add(new AppEntry("com.xiaomi.jr", 0));
            appList.add(new AppEntry("com.mipay.wallet", 3));
            appList.add(new AppEntry("com.usbank.mobilebanking", 3));
            appList.add(new AppEntry("com.monitise.mmb.client.android.USBankCampusCard", 3));
            appList.add(new AppEntry("com.infonow.bofa", 0));
            appList.add(new AppEntry("com.chase.sig.android", 3));
            
            // There is no heading here; these four entries mix 1 and 2 and sit between two blocks
            // stored as 3.
            appList.add(new AppEntry("kik.android", 1));
            appList.add(new AppEntry("com.bbm", 1));
            appList.add(new AppEntry("com.snapchat.android", 2));
            appList.add(new AppEntry("com.google.android.talk", 1));
        // category 3 : finance US
            appList.add(new AppEntry("com.mint", 3));
            // Every entry under the finance US heading, down to the blank line, is stored as 3.
            appList.add(new AppEntry("com.cleevio.spendee", 3));
            appList.add(new AppEntry("com.venmo", 3));
            appList.add(new AppEntry("com.paypal.android.p2pmobile", 3));
            appList.add(new AppEntry("com.geico.mobile", 3));
            appList.add(new AppEntry("com.usaa.mobile.android.usaa", 3));
            appList.add(new AppEntry("com.creditkarma.mobile", 3));
            appList.add(new AppEntry("com.squareup.cash", 3));
            appList.add(new AppEntry("com.discoverfinancial.mobile", 3));
            appList.add(new AppEntry("com.levelmoney.mobile", 3));
            appList.add(new AppEntry("com.yahoo.mobile.client.android.finance", 3));
            appList.add(new AppEntry("com.phonevalley.progressive", 3));
            appList.add(new AppEntry("com.robinhood.android", 3));
            appList.add(new AppEntry("com.navyfederal.android", 3));
            appList.add(new AppEntry("com.westernunion.android.mtapp", 3));
            appList.add(new AppEntry("com.wf.wellsfargomobile", 3));
            appList.add(new AppEntry("com.pnc.ecommerce.mobile", 3));
            appList.add(new AppEntry("com.citi.citimobile", 3));
            appList.add(new AppEntry("com.xoom.android.app", 3));
            appList.add(new AppEntry("com.tdbank", 3));

        //category: dating US
        appList.add(new AppEntry("com.sgiggle.production", 2));
        // This whole block is stored as 2. AppEntry records no region, so these entries cannot be
        // told apart by category from the earlier entries stored as 2.
        appList.add(new AppEntry("com.pinger.textfree", 2));
        appList.add(new AppEntry("com.enflick.android.TextNow", 2));
        appList.add(new AppEntry("com.tumblr", 2));
        appList.add(new AppEntry("tv.periscope.android", 2));
        appList.add(new AppEntry("com.pof.android", 2));
        appList.add(new AppEntry("com.badoo.mobile", 2));
        appList.add(new AppEntry("com.linkedin.android", 2));
            appList.add(new AppEntry("com.gogii.textplus", 2));
            appList.add(new AppEntry("com.magicjack", 2));
            appList.add(new AppEntry("com.tappple.followersplus", 2));
            appList.add(new AppEntry("com.match.android.matchmobile", 2));
            appList.add(new AppEntry("com.okcupid.okcupid", 2));
            appList.add(new AppEntry("com.redcactus.repost", 2));
            appList.add(new AppEntry("com.yeti.android", 2));
            appList.add(new AppEntry("com.futurebits.instamessage.free", 2));
            appList.add(new AppEntry("net.lovoo.android", 2));
            appList.add(new AppEntry("com.quora.android", 2));
            appList.add(new AppEntry("com.minus.android", 2));
            appList.add(new AppEntry("com.itonline.anastasiadate", 2));
            appList.add(new AppEntry("com.nextdoor", 2));
            //messager US category
        appList.add(new AppEntry("com.jb.gosms", 1));
        // Every entry from the messenger heading down to the next heading carries 1.
        appList.add(new AppEntry("com.imo.android.imoim", 1));
        appList.add(new AppEntry("com.viber.voip", 1));
        appList.add(new AppEntry("com.talkatone.android", 1));
        appList.add(new AppEntry("com.groupme.android", 1));
        appList.add(new AppEntry("com.ktcccp.videofacetime", 1));
        appList.add(new AppEntry("com.google.android.apps.hangoutsdialer", 1));
        appList.add(new AppEntry("me.nextplus.smsfreetext.phonecalls", 1));
            appList.add(new AppEntry("com.glidetalk.glideapp", 1));
        appList.add(new AppEntry("com.google.android.apps.googlevoice", 1));
        appList.add(new AppEntry("com.textra", 1));
        appList.add(new AppEntry("org.telegram.messenger", 1));
            appList.add(new AppEntry("com.voxofon", 1));
        appList.add(new AppEntry("com.contapps.android", 1));
        appList.add(new AppEntry("com.mathrawk.privatetexting", 1));
        appList.add(new AppEntry("co.sparkslabs.doodle", 1));
        appList.add(new AppEntry("com.truecaller.phoneapp", 1));
        appList.add(new AppEntry("com.socketwire.reverselookup", 1));
        appList.add(new AppEntry("com.talkray.client", 1));
        appList.add(new AppEntry("com.p1.chompsms", 1));
        // category 3 : finance IND
        appList.add(new AppEntry("com.icicibank.pockets", 3));
        // Every entry under this heading, through the blank lines that follow, is stored as 3.
        appList.add(new AppEntry("com.whizdm.moneyview", 3));
        appList.add(new AppEntry("com.sbi.SBIFreedomPlus", 3));
        appList.add(new AppEntry("com.enstage.wibmo.hdfc", 3));
        appList.add(new AppEntry("com.csam.icici.bank.imobile", 3));
        appList.add(new AppEntry("com.snapwork.hdfc", 3));
        appList.add(new AppEntry("com.axis.mobile", 3));
        appList.add(new AppEntry("com.divum.MoneyControl", 3));
        appList.add(new AppEntry("com.smartspends", 3));
        appList.add(new AppEntry("in.shmart.consumer", 3));
        appList.add(new AppEntry("com.payu.payumoney", 3));
        appList.add(new AppEntry("com.wEmployeesProvidentFundBalance", 3));
        appList.add(new AppEntry("com.msf.kbank.mobile", 3));
        appList.add(new AppEntry("com.et.market", 3));
        appList.add(new AppEntry("com.ge.capital.konysbiapp", 3));
        appList.add(new AppEntry("com.fss.umobile", 3));
            appList.add(new AppEntry("com.bankbazaar.app", 3));
        appList.add(new AppEntry("com.goji.lic_all_in_one_premium_calc", 3));
        appList.add(new AppEntry("in.chillr", 3));
        appList.add(new AppEntry("com.infosys.android.ui", 3));
     
        
        // This run has no heading and carries 2 until the first entry passed 1 appears further
        // down; the switch point is set only by each entry's own argument.
        appList.add(new AppEntry("com.facebook.lite", 2));
        appList.add(new AppEntry("com.nimbuzz", 2));
        appList.add(new AppEntry("sun.way2sms.hyd.com", 2));
        appList.add(new AppEntry("com.roposo.android", 2));
        appList.add(new AppEntry("com.pinterest", 2));
        appList.add(new AppEntry("com.shopping.limeroad", 2));
        appList.add(new AppEntry("com.zabibtech.aadhaarcard", 2));
        appList.add(new AppEntry("com.nhn.android.band", 2));
        appList.add(new AppEntry("com.bharatmatrimony", 2));
        appList.add(new AppEntry("com.shaadi.android", 2));
        appList.add(new AppEntry("com.google.android.apps.plus", 2));
        appList.add(new AppEntry("com.fsp.android.friendlocator", 2));
        appList.add(new AppEntry("com.Shareitapplication.shareit", 2));
        appList.add(new AppEntry("com.unearby.sayhi", 2));
        appList.add(new AppEntry("me.dingtone.app.im", 2));
        appList.add(new AppEntry("com.fsp.android.c", 2));
        appList.add(new AppEntry("com.matchify", 2));
        appList.add(new AppEntry("me.frankly", 2));
        appList.add(new AppEntry("com.arnx.wifi.password.hacker.tool", 2));
        // From here to the next heading every entry is 1.
        appList.add(new AppEntry("com.truecaller", 1));
        appList.add(new AppEntry("com.bsb.hike", 1));
        appList.add(new AppEntry("com.opera.mini.native", 1));
        appList.add(new AppEntry("com.jiochat.jiochatapp", 1));
        appList.add(new AppEntry("com.chaatz", 1));
        appList.add(new AppEntry("com.truecaller.messenger", 1));
        appList.add(new AppEntry("com.touchtalent.bobbleapp", 1));
        appList.add(new AppEntry("com.onexsoftech.callerlocation", 1));
        appList.add(new AppEntry("com.instanza.baba", 1));
        appList.add(new AppEntry("com.imo.android.imoimbeta", 1));
        appList.add(new AppEntry("polis.app.callrecorder", 1));
        appList.add(new AppEntry("mobile.call.tracker", 1));
        appList.add(new AppEntry("androidlab.allcall", 1));
        appList.add(new AppEntry("app.fast.homewidgets.com", 1));
        appList.add(new AppEntry("com.atomic.apps.sms.messages.collections", 1));
        appList.add(new AppEntry("com.igg.android.im", 1));
        appList.add(new AppEntry("com.enlightment.voicecallrecorder", 1));
        //category stock money TW 
        appList.add(new AppEntry("com.yahoo.mobile.client.android.TWStock", 3));
        // This heading's block and the unheaded runs after it, down to the shopping heading, all
        // carry 3.
        appList.add(new AppEntry("com.mtk", 3));
      
        
        
        // The blank lines above split nothing: entries are grouped only by their category value,
        // and this run stays at 3.
        appList.add(new AppEntry("jp.united.app.kanahei.money", 3));
        appList.add(new AppEntry("com.kpmoney.android", 3));
        appList.add(new AppEntry("com.dayna.yourstock", 3));
        appList.add(new AppEntry("com.waccliu.ratealert", 3));
        appList.add(new AppEntry("com.softmobile.anWow", 3));
        appList.add(new AppEntry("info.previse.android.bankfx", 3));
        appList.add(new AppEntry("com.fiec.ahorro", 3));
    
        // Still 3, like the run before it; a blank line between groups has no effect on the list.
        appList.add(new AppEntry("com.fubon.mbank", 3));
        appList.add(new AppEntry("com.HNB.HNVakten", 3));
        appList.add(new AppEntry("com.polaris.ewinner.android", 3));
        appList.add(new AppEntry("com.aastocks.dzh", 3));
        appList.add(new AppEntry("com.easy.currency.extra.androary", 3));
    
        appList.add(new AppEntry("cmb.pb", 3));
        appList.add(new AppEntry("com.webank.wemoney", 3));
        appList.add(new AppEntry("com.money.on", 3));
        appList.add(new AppEntry("com.ccba", 3));
        appList.add(new AppEntry("com.icbc.mobile.abroadARG", 3));
        appList.add(new AppEntry("com.chinamworld.bocapad", 3));
        appList.add(new AppEntry("com.chinamworld.electronicpayment", 3));
        appList.add(new AppEntry("com.cmbchina.ccd.pluto.cmbActivity", 3));
        appList.add(new AppEntry("com.eastmoney.android.berlin", 3));
        
        // Last entry stored as 3; everything after it belongs to the shopping block.
        appList.add(new AppEntry("com.mymoney", 3));
        
     // category shopping apps
        appList.add(new AppEntry("com.contextlogic.wish", 4));
        // The shopping block is the only place the list uses 4, and every entry from its heading
        // to the end of the list carries it.
        appList.add(new AppEntry("com.amazon.mShop.android.shopping", 4));
        appList.add(new AppEntry("com.alibaba.aliexpresshd", 4));
        appList.add(new AppEntry("com.theblackfriday.theblackfriday", 4));
        appList.add(new AppEntry("com.jcp", 4));
        appList.add(new AppEntry("com.blackfriday.android", 4));
        appList.add(new AppEntry("co.fusionweb.blackfriday", 4));
        appList.add(new AppEntry("com.apps.shoppingUSA24", 4));
        // This package is added again further down with the same category, so the list holds two
        // equal entries. A lookup by name that takes the first match or the last match finds 4
        // either way.
        appList.add(new AppEntry("com.jabong.android", 4));
        appList.add(new AppEntry("com.macys.thanksgivingparade", 4));
        appList.add(new AppEntry("com.app_iminmacys.layout", 4));
        appList.add(new AppEntry("com.dealsapp.blackfridayads2015deals", 4));
        appList.add(new AppEntry("com.ebay.mobile", 4));
        appList.add(new AppEntry("com.biggu.shopsavvy", 4));
        appList.add(new AppEntry("com.ebay.redlaser", 4));
        appList.add(new AppEntry("net.slickdeals.blackfriday", 4));
        appList.add(new AppEntry("dealcatcher.blackfriday", 4));
        appList.add(new AppEntry("com.lasoo.android.target", 4));
        appList.add(new AppEntry("com.kmart.android", 4));
        appList.add(new AppEntry("com.walmart.android", 4));
        appList.add(new AppEntry("com.aircrunch.shopalerts", 4));
        appList.add(new AppEntry("com.skava.toysrus.toysrusUS", 4));
        appList.add(new AppEntry("com.inditex.zara", 4));
        appList.add(new AppEntry("com.hm", 4));
        appList.add(new AppEntry("com.asos.app", 4));
        appList.add(new AppEntry("com.arcadia.topshop", 4));
        appList.add(new AppEntry("com.rarewire.forever21", 4));
        appList.add(new AppEntry("com.ikea.catalogue.android", 4));
        appList.add(new AppEntry("com.thehomedepo", 4));
        appList.add(new AppEntry("com.abercrombie.abercrombie", 4));
        appList.add(new AppEntry("com.abercrombie.hollister", 4));
        appList.add(new AppEntry("com.ae.ae", 4));
        appList.add(new AppEntry("com.victoriassecret.vsaa", 4));
        appList.add(new AppEntry("air.yankeeCandleCompany", 4));
        appList.add(new AppEntry("com.oldnavy.snapappy", 4));
        appList.add(new AppEntry("com.usablenet.mobile.walgreen", 4));
        appList.add(new AppEntry("com.aeropostale.aeropostale", 4));
        appList.add(new AppEntry("com.thechildrensplace.mobile", 4));
        appList.add(new AppEntry("com.gpshopper.charlotterusse", 4));
        appList.add(new AppEntry("com.skava.hybridapp.gap", 4));
        appList.add(new AppEntry("com.inditex.pullandbear", 4));
        appList.add(new AppEntry("com.app.xvcrewapp", 4));
        appList.add(new AppEntry("com.footlocker.approved", 4));
        appList.add(new AppEntry("com.overstock", 4));
        appList.add(new AppEntry("com.champssports.champssports", 4));
        appList.add(new AppEntry("com.priceline.android.negotiator", 4));
        appList.add(new AppEntry("com.myntra.android", 4));
        // Repeats an earlier entry in this block, so the list contains this package twice, both
        // times with 4.
        appList.add(new AppEntry("com.jabong.android", 4));
        appList.add(new AppEntry("air.com.avon.mobile.AvonMobile", 4));
        appList.add(new AppEntry("com.contextlogic.geek", 4));
        appList.add(new AppEntry("com.lazada.android", 4));
        appList.add(new AppEntry("com.victoriassecret.pinknation", 4));
        appList.add(new AppEntry("com.kohls.mcommerce.opal", 4));
        appList.add(new AppEntry("com.urbanoutfitters.android", 4));
        appList.add(new AppEntry("com.colehaan.android", 4));
        appList.add(new AppEntry("com.sears.shopyourway", 4));
        appList.add(new AppEntry("com.sears.android", 4));
        appList.add(new AppEntry("com.reebonz.fashion", 4));
        appList.add(new AppEntry("com.zalora.android", 4));
        appList.add(new AppEntry("com.shopbop.shopbop", 4));
        // This package is added twice, once on each side of the next entry, and both copies carry
        // 4.
        appList.add(new AppEntry("com.spotlighttms.android", 4));
        appList.add(new AppEntry("com.seatgeek.android", 4));
        // Second copy of the entry two lines above; the list keeps both.
        appList.add(new AppEntry("com.spotlighttms.android", 4));
        appList.add(new AppEntry("com.tickpickllc.ceobrien.tickpick", 4));
        appList.add(new AppEntry("com.stubhub", 4));
        appList.add(new AppEntry("com.ticketmaster.mobile.android.na", 4));
        appList.add(new AppEntry("com.ticketmaster.mobile.android.uk", 4));
        // Last entry added. Because appending happens only inside the null check, nothing is
        // appended on later calls.
        appList.add(new AppEntry("com.omilen.ticketmaster", 4));
        }
        // Returns the shared list itself rather than a copy, so the caller's reference and the
        // cached field are the same object.
        return appList;
    }
    
}
