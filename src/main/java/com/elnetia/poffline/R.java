package com.elnetia.poffline;

public final class R {
    private R() {}

    public static final class drawable {
        public static int bubble1 = 0x7f010000;
        public static int bubble2 = 0x7f010001;
        public static int bubble3 = 0x7f010002;
        public static int bubble4 = 0x7f010003;
        public static int bubble5 = 0x7f010004;
        public static int bubble6 = 0x7f010005;
        public static int cardback = 0x7f010006;
        public static int cardclub = 0x7f010007;
        public static int carddiamond = 0x7f010008;
        public static int cardheart = 0x7f010009;
        public static int cardnumb10 = 0x7f01000a;
        public static int cardnumb11 = 0x7f01000b;
        public static int cardnumb12 = 0x7f01000c;
        public static int cardnumb13 = 0x7f01000d;
        public static int cardnumb14 = 0x7f01000e;
        public static int cardnumb2 = 0x7f01000f;
        public static int cardnumb3 = 0x7f010010;
        public static int cardnumb4 = 0x7f010011;
        public static int cardnumb5 = 0x7f010012;
        public static int cardnumb6 = 0x7f010013;
        public static int cardnumb7 = 0x7f010014;
        public static int cardnumb8 = 0x7f010015;
        public static int cardnumb9 = 0x7f010016;
        public static int cardnumr10 = 0x7f010017;
        public static int cardnumr11 = 0x7f010018;
        public static int cardnumr12 = 0x7f010019;
        public static int cardnumr13 = 0x7f01001a;
        public static int cardnumr14 = 0x7f01001b;
        public static int cardnumr2 = 0x7f01001c;
        public static int cardnumr3 = 0x7f01001d;
        public static int cardnumr4 = 0x7f01001e;
        public static int cardnumr5 = 0x7f01001f;
        public static int cardnumr6 = 0x7f010020;
        public static int cardnumr7 = 0x7f010021;
        public static int cardnumr8 = 0x7f010022;
        public static int cardnumr9 = 0x7f010023;
        public static int cardspade = 0x7f010024;
        public static int chipred = 0x7f010025;
        public static int ic_launcher = 0x7f010026;
        public static int icon = 0x7f010027;
        public static int playergeorge = 0x7f010028;
        public static int playerhenry = 0x7f010029;
        public static int playerjeff = 0x7f01002a;
        public static int playerjohn = 0x7f01002b;
        public static int playerlulu = 0x7f01002c;
        public static int playerplayer1 = 0x7f01002d;
        public static int playersmiley = 0x7f01002e;
        public static int table = 0x7f01002f;

        private drawable() {}
    }

    public static final class id {
        public static int LinearLayout02 = 0x7f020000;
        public static int about = 0x7f020001;
        public static int aboutLayout = 0x7f020002;
        public static int aboutText = 0x7f020003;
        public static int aboutView = 0x7f020004;
        public static int close = 0x7f020005;
        public static int exit = 0x7f020006;
        public static int newGame1Player = 0x7f020007;
        public static int newGame2Player = 0x7f020008;
        public static int terms = 0x7f020009;

        private id() {}
    }

    public static final class layout {
        public static int aboutbox = 0x7f030000;
        public static int main = 0x7f030001;
        public static int popup = 0x7f030002;
        public static int termsbox = 0x7f030003;

        private layout() {}
    }

    public static final class raw {
        public static int startprops = 0x7f040000;
        public static int startprops2 = 0x7f040001;

        private raw() {}
    }

    public static final class string {
        public static int about = 0x7f050000;
        public static int about_terms = 0x7f050001;
        public static int app_name = 0x7f050002;
        public static int hint_cards = 0x7f050003;
        public static int menu_about = 0x7f050004;
        public static int menu_close = 0x7f050005;
        public static int menu_exit = 0x7f050006;
        public static int menu_gameOptions = 0x7f050007;
        public static int menu_newGame1Player = 0x7f050008;
        public static int menu_newGame2Player = 0x7f050009;
        public static int menu_terms = 0x7f05000a;

        private string() {}
    }
}
