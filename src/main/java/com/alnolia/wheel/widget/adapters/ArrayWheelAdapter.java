/*
 * Supplies wheel item text from a generic array, using each item directly when it is a
 * CharSequence and its toString() otherwise; the array comes from the constructor or from
 * setItems.
 */
package com.alnolia.wheel.widget.adapters;

import android.content.Context;

/**
 * Wheel text adapter backed by an array of items.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    // items
    private T[] items;


    public T[] getItems() {
		return items;
	}

	public void setItems(T[] items) {
		this.items = items;
	}

	public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    public ArrayWheelAdapter(Context context) {
        super(context);
    }

    @Override
    public CharSequence getItemText(int index) {
        // Indexes outside 0 to length-1 give null instead of throwing.
        CharSequence res = null;
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                res = (CharSequence) item;
            } else {
                res = item.toString();
            }
        }
        return res;
    }

    @Override
    public int getItemsCount() {
        // With the context-only constructor, items stays null until setItems is called, so this
        // needs setItems first.
        return items.length;
    }
}
