/*
 * ListView that asks its ancestors not to intercept touches from each press down until lift up,
 * and again on a long click, while still letting its own touch handling run.
 */
package com.solrotor.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class ListViewEx extends ListView implements AdapterView.OnItemLongClickListener, View.OnTouchListener
{
    public ListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
        setOnTouchListener(this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        requestDisallowInterceptTouchEvent(true);
        // Returning true marks the long click as handled.
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Returning false leaves scrolling and item clicks to the ListView's normal handling.
        return false;
    }
}
