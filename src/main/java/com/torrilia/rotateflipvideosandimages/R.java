package com.torrilia.rotateflipvideosandimages;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 0x7f050021;
        public static final int purple_200 = 0x7f050270;
        public static final int purple_500 = 0x7f050271;
        public static final int purple_700 = 0x7f050272;
        public static final int teal_200 = 0x7f05027f;
        public static final int teal_700 = 0x7f050280;
        public static final int white = 0x7f050283;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f060051;
        public static final int activity_vertical_margin = 0x7f060052;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int flip = 0x7f070087;
        public static final int horizontalflip = 0x7f070088;
        public static final int ic_launcher_background = 0x7f07008d;
        public static final int ic_launcher_foreground = 0x7f07008e;
        public static final int rotateleft = 0x7f0700de;
        public static final int rotateright = 0x7f0700df;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_settings = 0x7f080040;
        public static final int adView1 = 0x7f080044;
        public static final int adView2 = 0x7f080045;
        public static final int adView3 = 0x7f080046;
        public static final int adView4 = 0x7f080047;
        public static final int adView5 = 0x7f080048;
        public static final int adView6 = 0x7f080049;
        public static final int adView7 = 0x7f08004a;
        public static final int choose = 0x7f08006b;
        public static final int horizontal = 0x7f0800c2;
        public static final int image = 0x7f0800c8;
        public static final int imageView = 0x7f0800c9;
        public static final int left = 0x7f0800d4;
        public static final int right = 0x7f08013d;
        public static final int save = 0x7f080143;
        public static final int vertical = 0x7f0801bc;
        public static final int video = 0x7f0801bd;
        public static final int warn = 0x7f0801c5;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 0x7f0b001c;
        public static final int home = 0x7f0b002d;

        private layout() {
        }
    }

    public static final class menu {
        public static final int menu_main = 0x7f0d0000;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0e0000;
        public static final int ic_launcher_foreground = 0x7f0e0001;
        public static final int ic_launcher_round = 0x7f0e0002;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int Converting_file_in_background_DO_NOT_CLOSE_THE_APPLICATION = 0x7f110000;
        public static final int _90 = 0x7f110001;
        public static final int action_settings = 0x7f11001d;
        public static final int app_name = 0x7f11001f;
        public static final int choose_file = 0x7f11002a;
        public static final int degrees = 0x7f11002d;
        public static final int flip_image = 0x7f110033;
        public static final int flip_video = 0x7f110034;
        public static final int interstitial_ad_sample = 0x7f110037;
        public static final int interstitial_ad_unit_id = 0x7f110038;
        public static final int next_level = 0x7f110099;
        public static final int rotation_angle = 0x7f11009f;
        public static final int rotation_angle1 = 0x7f1100a0;
        public static final int save = 0x7f1100a1;
        public static final int start_level = 0x7f1100a8;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_RotateFlipVideosAndImages = 0x7f120262;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 0x7f140000;
        public static final int data_extraction_rules = 0x7f140001;

        private xml() {
        }
    }
}
