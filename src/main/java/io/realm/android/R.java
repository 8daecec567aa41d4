package io.realm.android;

public final class R {

    public static final class styleable {

        public static final int[] RecyclerView = {
            android.R.attr.orientation, R.attr.layoutManager, R.attr.spanCount,
            R.attr.reverseLayout, R.attr.stackFromEnd
        };
        public static final int RecyclerView_android_orientation = 0;
        /**
         * Name of the layout manager to use. Should be fully qualified
         * name of the class and must include package name.
         */
        public static final int RecyclerView_layoutManager = 1;
        /**
         * Used when layoutManager is a GridLayoutManager.
         * <p>
         * Describes the number of columns to use in the grid.
         */
        public static final int RecyclerView_spanCount = 2;
        /**
         * Used when layoutManager is a LinearLayoutManager.
         * <p>
         * Whether layout should be from end to start.
         */
        public static final int RecyclerView_reverseLayout = 3;
        /**
         * Used when layoutManager is a LinearLayoutManager.
         * <p>
         * When true, RecyclerView will lay out the adapter's views
         * starting from the bottom of the list.
         */
        public static final int RecyclerView_stackFromEnd = 4;
    }
    public static final class attr {

        /**
         * Name of the layout manager to use. Should be fully qualified
         * name of the class and must include package name.
         *
         * <p>Must be a string value.</p>
         */
        public static final int layoutManager = 0x7f0100dd;
        /**
         * Used when layoutManager is a LinearLayoutManager.
         * <p>
         * Whether layout should be from end to start.
         *
         * <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".</p>
         */
        public static final int reverseLayout = 0x7f0100df;
        /**
         * Used when layoutManager is a GridLayoutManager.
         * <p>
         * Describes the number of columns to use in the grid.
         */
        public static final int spanCount = 0x7f0100de;
        /**
         * Used when layoutManager is a LinearLayoutManager.
         * <p>
         * When true, RecyclerView will lay out the adapter's views
         * starting from the bottom of the list.
         *
         * <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".</p>
         */
        public static final int stackFromEnd = 0x7f0100e0;
    }
    public static final class dimen {

        /**
         * Maximum amount of scroll to happen per frame while dragging.
         * <p>
         * ItemTouchHelper will set scrolls that are more than this value to max value.
         */
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f08006a;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f08006b;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f08006c;
    }
    public static final class id {

        public static final int item_touch_helper_previous_elevation = 0x7f0d0005;
    }
}
