/*
 * Shows the notices passed in, in a popup list where each row has a title and its content. If the
 * list is empty, a no-notices label is shown instead and no adapter is set.
 */
package com.lanveria.bigtwopoker.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanveria.bigtwopoker.cardlogic.ArrayHelper;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanNotice;
import com.lanveria.cdd.sc.R;

import java.util.List;

public class NoticePopup extends PopupWindow
{
    /**
     * The adapter reads this reference for both count and items, so it shows whatever the passed
     * list holds when rows are drawn.
     */
    List<ResultBeanNotice.Notice> list = null;

    LayoutInflater infalter;

    TextView tv_no;

    ListView listview;

    public NoticePopup(Context context, List<ResultBeanNotice.Notice> list)
    {
        super(context);
        this.list = list;
        infalter = LayoutInflater.from(context);
        View view = infalter.inflate(R.layout.notice_popupwindow, null);
        setContentView(view);
        setBackgroundDrawable(new ColorDrawable());
        setWidth(context.getResources().getDimensionPixelSize(R.dimen.layx468));
        setHeight(context.getResources().getDimensionPixelSize(R.dimen.layx448));
        setFocusable(true);
        setTouchable(true);
        // With a background drawable set and outside touches enabled, a touch outside the popup
        // closes it.
        setOutsideTouchable(true);
        update();
        tv_no = (TextView)view.findViewById(R.id.no_notices);

        listview = (ListView)view.findViewById(R.id.listview);
        // The adapter is attached only when the list has entries, so getCount never runs on an
        // empty list.
        if (ArrayHelper.isEmpty(list))
        {
            tv_no.setVisibility(View.VISIBLE);
            listview.setVisibility(View.INVISIBLE);
        }
        else
        {
            tv_no.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
            listview.setAdapter(new BaseAdapter()
            {
                @Override
                public View getView(int position, View convertView, ViewGroup parent)
                {
                    // Reuses a recycled row but looks up its two text views again on every call.
                    if (convertView == null)
                    {
                        convertView = infalter.inflate(R.layout.notice_item, null);
                    }
                    TextView tv_title = (TextView)convertView.findViewById(R.id.tv_title);
                    TextView tv_content = (TextView)convertView.findViewById(R.id.tv_content);
                    // Each position maps directly to the same index in the passed list.
                    ResultBeanNotice.Notice notice = NoticePopup.this.list.get(position);

                    tv_title.setText(notice.title);
                    tv_content.setText(notice.content);
                    return convertView;
                }

                @Override
                public long getItemId(int position)
                {
                    return 0;
                }

                @Override
                public Object getItem(int position)
                {
                    return null;
                }

                @Override
                public int getCount()
                {
                    return NoticePopup.this.list.size();
                }
            });
        }
    }
}
