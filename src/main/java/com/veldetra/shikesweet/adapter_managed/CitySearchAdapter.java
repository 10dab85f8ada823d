/*
 * Shows city search results in a list, reusing the item_city_list row and hiding its alpha view
 * when a row is first inflated. refresh swaps in a new list and notifies the view, so results can
 * be replaced without building a new adapter. getView reuses rows through a ViewHolder kept in the
 * tag.
 */
package com.veldetra.shikesweet.adapter_managed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.pinyin4j.contacts.Contacts;

import java.util.List;

/**
 * The city search results: one city name per row (the city list's row, without its letter
 * header).
 */
public class CitySearchAdapter extends BaseAdapter {
    /**
     * The field is not final because refresh replaces it. It is held by reference, so outside
     * changes to the current list show after a notify.
     */
    private List<Contacts> cities;

    /** The list is kept by reference. */
    public CitySearchAdapter(List<Contacts> cities) {
        this.cities = cities;
    }

    /** Shows the given results. */
    public void refresh(List<Contacts> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_list, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.public_cityhot_item_textview);
            // Hidden only at inflation; recycled rows stay hidden because nothing here shows the
            // view again.
            convertView.findViewById(R.id.alpha).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String name = cities.get(position).getName();
        // Every bind sets the text, so a recycled row never keeps its earlier city.
        holder.name.setText(name != null ? name : "");
        return convertView;
    }

    private static class ViewHolder {
        private TextView name;
    }
}
