package com.solralio.utils;

public final class R {

    private R() {}

    public static final class styleable {

        public static final int CircularRevealTransition_centerOn = 0;
        public static final int CircularRevealTransition_endRadius = 1;
        public static final int CircularRevealTransition_startRadius = 2;
        public static final int[] CircularRevealTransition = {
                2130903153,
                2130903261,
                2130903564
        };

        private styleable() {}
    }

    public static final class string {
        public static final int app_name = 2131689511;
        public static final int base_info_items_not_found = 2131689517;
        public static final int base_info_loading = 2131689518;
        public static final int base_info_something_wrong = 2131689519;

        private string() {}
    }

    public static final class id {

        public static final int view_touch_x = 2131296693;
        public static final int view_touch_y = 2131296694;

        private id() {}
    }

    public static final class fraction {
        public static final int dialog_width = 2131230720;

        private fraction() {}
    }

    public static final class drawable {
        public static final int base_shadow = 2131165278;
        public static final int base_shadow_to_top = 2131165279;

        private drawable() {}
    }

    public static final class attr {
        public static final int centerOn = 2130903153;
        public static final int endRadius = 2130903261;
        public static final int startRadius = 2130903564;

        private attr() {}
    }

    public static final class anim {
        public static final int alpha_enter = 2130771980;
        public static final int alpha_enter_fast = 2130771981;
        public static final int alpha_exit = 2130771982;
        public static final int alpha_exit_fast = 2130771983;
        public static final int dialog_down = 2130771989;
        public static final int dialog_up = 2130771990;
        public static final int empty = 2130771991;
        public static final int fragment_bottom_top = 2130771993;
        public static final int fragment_enter = 2130771994;
        public static final int fragment_exit = 2130771995;
        public static final int fragment_pop_bottom_top = 2130771996;
        public static final int fragment_pop_enter = 2130771997;
        public static final int fragment_pop_exit = 2130771998;
        public static final int fragment_pop_top_bottom = 2130771999;
        public static final int fragment_top_bottom = 2130772000;
        public static final int slide_in_right = 2130772005;
        public static final int slide_in_top = 2130772006;
        public static final int slide_out_left = 2130772008;
        public static final int slide_out_top = 2130772009;

        private anim() {}
    }
}
