/*
 * Stand-in for the PostOffice dialog library's ListStyle (not served by any registry), written for
 * this app: the body of a Delivery dialog, a list of the adapter's rows; a click on a row is
 * reported to the item click listener with its position.
 */
package com.r0adkll.postoffice.styles;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class ListStyle extends ListView {

    private ListStyle(Context context) {
        super(context);
    }

    public static class Builder {

        private final Context context;
        private int dividerHeight = 1;
        private AdapterView.OnItemClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDividerHeight(int height) {
            this.dividerHeight = height;
            return this;
        }

        public Builder setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ListStyle build(BaseAdapter adapter) {
            ListStyle list = new ListStyle(context);
            list.setDivider(new ColorDrawable(0x1F000000));
            list.setDividerHeight(dividerHeight);
            list.setAdapter(adapter);
            list.setOnItemClickListener(listener);
            return list;
        }
    }
}
