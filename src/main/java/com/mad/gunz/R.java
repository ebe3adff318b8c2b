package com.mad.gunz;

public final class R {
    public static final class xml {
        public static final int network_security_config=0x7f070000;
    }
    public static final class style {
        public static final int BaseUnityTheme=0x7f060000;
        public static final int UnityThemeSelector=0x7f060001;
        public static final int UnityThemeSelector_Translucent=0x7f060002;
        public static final int atdialog=0x7f060003;
    }
    public static final class string {
        public static final int agree_tip=0x7f050000;
        public static final int app_name=0x7f050001;
        public static final int cancel=0x7f050002;
        public static final int game_view_content_description=0x7f050003;
        public static final int ok=0x7f050004;
        public static final int protocol_content=0x7f050005;
        public static final int protocol_title=0x7f050006;
    }
    public static final class mipmap {
        public static final int app_icon=0x7f040000;
        public static final int app_icon_round=0x7f040001;
        public static final int ic_launcher_background=0x7f040002;
        public static final int ic_launcher_foreground=0x7f040003;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_payment=0x7f030001;
        public static final int notice_view=0x7f030002;
    }
    public static final class id {
        public static final int agree_tip=0x7f020000;
        public static final int alipay=0x7f020001;
        public static final int bannerAd=0x7f020002;
        public static final int consumePurchase=0x7f020003;
        public static final int dataView=0x7f020004;
        public static final int exit=0x7f020005;
        public static final int imageView=0x7f020006;
        public static final int ll_notice=0x7f020007;
        public static final int negtiveBn=0x7f020008;
        public static final int pay=0x7f020009;
        public static final int positiveBn=0x7f02000a;
        public static final int price=0x7f02000b;
        public static final int productDesc=0x7f02000c;
        public static final int productName=0x7f02000d;
        public static final int queryInventory=0x7f02000e;
        public static final int showInterstitialAd=0x7f02000f;
        public static final int showRewardedVideoAd=0x7f020010;
        public static final int tv_content=0x7f020011;
        public static final int tv_title=0x7f020012;
        public static final int wallet=0x7f020013;
        public static final int wechatpay=0x7f020014;
    }
    public static final class drawable {
        public static final int app_banner=0x7f010000;
        public static final int welretia_log=0x7f010001;
        public static final int welretia_oval=0x7f010002;
        public static final int welretia_pay=0x7f010003;
        public static final int welretia_wallet=0x7f010004;
        public static final int welretia_weixin=0x7f010005;
        public static final int welretia_zhifubao=0x7f010006;
        public static final int popup_full_bright_emui=0x7f010007;
        public static final int style_button=0x7f010008;
        public static final int unity_static_splash=0x7f010009;
    }
}
