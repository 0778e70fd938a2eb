/*
 * Base class that turns indices into TextViews for WheelView: subclasses give the count and the
 * text, and getItem builds a new centred single-line view or rebinds a recycled one. The
 * DataSetObserver list is how wheels learn of changes: notifyDataInvalidatedEvent calls each one.
 * Changes to text colour or size take effect only on the next getItem call and notify no one.
 */
package com.alnolia.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the wheel adapters: each item is a centred TextView showing getItemText.
 */
public abstract class AbstractWheelTextAdapter {

    protected Context context;

    private int textColor = 0xFF525252;
    /**
     * Kept in sp, because getItem applies it with COMPLEX_UNIT_SP.
     */
    private int textSize = 16;

    private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /**
     * Reuses cachedView when it is a TextView, otherwise makes one.
     */
    public View getItem(int index, View cachedView, ViewGroup parent) {
        TextView view;
        if (cachedView instanceof TextView) {
            view = (TextView) cachedView;
        } else {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setSingleLine();
            // The padding is 10dp on every side and is converted to pixels through the display
            // density.
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            // a TextView measured once needs layout params when its text changes
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Text, colour and size are set on every call, because a recycled view may still show
        // another index or older settings.
        view.setText(getItemText(index));
        view.setTextColor(textColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        return view;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** Text size in sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        // Duplicates are allowed, so an observer registered twice is called twice. unregister
        // removes one entry.
        observers.add(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    /**
     * Tells the wheels showing this adapter that its items changed.
     */
    public void notifyDataInvalidatedEvent() {
        for (DataSetObserver observer : observers) {
            observer.onInvalidated();
        }
    }
}
