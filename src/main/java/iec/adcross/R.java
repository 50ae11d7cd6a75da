package iec.adcross;

public final class R {
    public static final class drawable {
        public static final int ad_cross_dialog_cross_button=0x7f020076;
        public static final int ad_cross_i=0x7f020077;
        public static final int ad_cross_more_apps_free_bt=0x7f020078;
        public static final int icon_ahearttoponder=0x7f0200b2;
        public static final int icon_apairintime=0x7f0200b3;
        public static final int icon_charsticker3=0x7f0200b4;
        public static final int icon_chatsticker=0x7f0200b9;
        public static final int icon_cheer=0x7f0200ba;
        public static final int icon_dokuyi=0x7f0200bb;
        public static final int icon_emoji=0x7f0200bc;
        public static final int icon_framesforever=0x7f0200be;
        public static final int icon_functextonphoto=0x7f0200bf;
        public static final int icon_funtext=0x7f0200c0;
        public static final int icon_jewels=0x7f0200c1;
        public static final int icon_littletown=0x7f0200c2;
        public static final int icon_lovestory=0x7f0200c3;
        public static final int icon_magicsky=0x7f0200c4;
        public static final int icon_mycatsticker=0x7f0200c5;
        public static final int icon_mydecomemo=0x7f0200c6;
        public static final int icon_mylittlewonderland=0x7f0200c7;
        public static final int icon_myphotosticker=0x7f0200c8;
        public static final int icon_myphotosticker2=0x7f0200c9;
        public static final int icon_octopusblast=0x7f0200ca;
        public static final int icon_photopendant=0x7f0200cb;
        public static final int icon_redshelter=0x7f0200cc;
        public static final int icon_soda=0x7f0200ce;
        public static final int icon_sodaclock=0x7f0200cf;
        public static final int icon_winterwonderland=0x7f0200d0;
        public static final int icon_wordart_green=0x7f0200d3;
        public static final int iec_banner=0x7f0200da;
        public static final int side=0x7f0200e5;
    }
    public static final class id {
        public static final int adcross_test_text_view=0x7f04005f;
        public static final int close_btn=0x7f04003e;
        public static final int more_apps_ad_banner=0x7f04003c;
        public static final int more_apps_listview=0x7f04003b;
        public static final int more_apps_listview_item_down=0x7f040038;
        public static final int more_apps_listview_item_icon=0x7f040035;
        public static final int more_apps_listview_item_text=0x7f040037;
        public static final int more_apps_listview_item_title=0x7f040036;
        public static final int more_apps_title=0x7f040039;
        public static final int more_apps_title_text=0x7f04003a;
        public static final int popup_image=0x7f04003d;
    }
    public static final class layout {
        public static final int ad_cross_more_apps_list_item=0x7f030016;
        public static final int ad_cross_more_apps_new=0x7f030017;
        public static final int ad_cross_popup_dialog=0x7f030018;
        public static final int mainlayout=0x7f03002e;
    }
    public static final class string {
        public static final int admob_id=0x7f070021;
        public static final int app_name=0x7f07001d;
        public static final int des_encrypt_key=0x7f070020;
        public static final int directtap_id=0x7f070022;
        public static final int exchange_id=0x7f07001f;
        public static final int facebook_app_id=0x7f07001e;
        public static final int feedback=0x7f070024;
        public static final int feedback_title_text=0x7f070025;
        public static final int feedbackback=0x7f07002c;
        public static final int feedbackemail=0x7f070028;
        public static final int feedbackmessage=0x7f070029;
        public static final int feedbackname=0x7f070027;
        public static final int feedbacksend=0x7f07002b;
        public static final int feedbacksending=0x7f07002d;
        public static final int feedbackstring1=0x7f070026;
        public static final int feedbackstring2=0x7f07002a;
        public static final int feedbackstring3=0x7f07002e;
        public static final int feedbackstring4=0x7f07002f;
        public static final int feedbackstring5=0x7f070030;
        public static final int feedbackstring6=0x7f070031;
        public static final int feedbackstring7=0x7f070032;
        public static final int getmore_CatPhotoSticker=0x7f070046;
        public static final int getmore_CatPhotoSticker_text=0x7f070047;
        public static final int getmore_Chatsticker=0x7f070042;
        public static final int getmore_Chatsticker_text=0x7f070043;
        public static final int getmore_CheersWallpaper=0x7f070044;
        public static final int getmore_CheersWallpaper_text=0x7f070045;
        public static final int getmore_FramesForever=0x7f07004c;
        public static final int getmore_FramesForever_text=0x7f07004d;
        public static final int getmore_PhotoSticker2=0x7f070038;
        public static final int getmore_PhotoSticker2_text=0x7f070039;
        public static final int getmore_Sticker=0x7f07003e;
        public static final int getmore_Sticker_text=0x7f07003f;
        public static final int getmore_Wonderland=0x7f070040;
        public static final int getmore_Wonderland_text=0x7f070041;
        public static final int getmore_WordArt=0x7f07003c;
        public static final int getmore_WordArt_text=0x7f07003d;
        public static final int getmore_emoji=0x7f070036;
        public static final int getmore_emoji_text=0x7f070037;
        public static final int getmore_error=0x7f070035;
        public static final int getmore_lovestory=0x7f07004a;
        public static final int getmore_lovestory_text=0x7f07004b;
        public static final int getmore_mychatsticker2=0x7f070052;
        public static final int getmore_mychatsticker2_text=0x7f070053;
        public static final int getmore_mychatsticker3=0x7f070058;
        public static final int getmore_mychatsticker3_text=0x7f070059;
        public static final int getmore_mychatstickeremoji2=0x7f070054;
        public static final int getmore_mychatstickeremoji2_text=0x7f070055;
        public static final int getmore_mydecomemo=0x7f07004e;
        public static final int getmore_mydecomemo_text=0x7f07004f;
        public static final int getmore_myxmassticker=0x7f070050;
        public static final int getmore_myxmassticker_text=0x7f070051;
        public static final int getmore_photomytext=0x7f070056;
        public static final int getmore_photomytext_text=0x7f070057;
        public static final int getmore_title=0x7f070033;
        public static final int getmore_title_text=0x7f070034;
        public static final int getmore_winterwonderland=0x7f070048;
        public static final int getmore_winterwonderland_text=0x7f070049;
        public static final int getmore_zodiac=0x7f07003a;
        public static final int getmore_zodiac_text=0x7f07003b;
        public static final int iec_app_code_adcross=0x7f070023;
        public static final int utils_loading=0x7f07001c;
        public static final int utils_network_error=0x7f07001b;
        public static final int utils_network_tip=0x7f07001a;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080003;
        public static final int AppTheme=0x7f080004;
    }
}
