/*
 * Lists HolidayList entries as numbered cards showing the date, an optional day name and the
 * holiday name. Cards whose date is before the current time are greyed. bindHoliday fills the
 * texts and then calls colorByDate. colorByDate rebuilds the stored date string into dd/MM/yyyy
 * form and parses it to decide the card colour.
 */
package com.sollalio.opacity.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.sollalio.opacity.R;
import com.sollalio.opacity.model.HolidayList;
import com.sollalio.opacity.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HolidayAdapter extends RecyclerView.Adapter<HolidayAdapter.HolidayViewHolder> {

    private Context context;

    private ArrayList<HolidayList> holidays;

    public HolidayAdapter(Context context, ArrayList<HolidayList> holidays) {
        this.context = context;
        this.holidays = holidays;
    }

    @Override
    public int getItemCount() {
        // One card per holiday; the serial number is derived from this position.
        return holidays.size();
    }

    @Override
    public HolidayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(HolidayViewHolder holder, int position) {
        bindHoliday(holder, position);
    }

    @SuppressLint("SetTextI18n")
    public void bindHoliday(HolidayViewHolder holder, int position) {
        holder.dateText.setText(
                holidays.get(position).getHoliday_date().trim());
        // The day name is written only when it is non-null and not empty.
        if (holidays.get(position).getHoliday_day() != null &&
                !holidays.get(position).getHoliday_day().equalsIgnoreCase(""))
            holder.dayText.setText(holidays.get(position).getHoliday_day().trim());
        holder.nameText.setText(
                holidays.get(position).getHoliday_name().trim());
        // One-based numbering, so position 0 shows "1.".
        holder.serialText.setText((position + 1) + ".");
        colorByDate(holidays.get(position).getHoliday_date(), holder);
    }

    public HolidayViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.holiday_detail_item_view, parent, false);
        return new HolidayViewHolder(view);
    }

    // Greys out holidays that are already past
    private void colorByDate(String dateString, HolidayViewHolder holder) {
        // Replace the month abbreviation with its number so the date parses as dd/MM/yyyy
        String month = AppUtils.shortMonthToNumber(dateString.substring(3, 6));
        String completeDateString = dateString.substring(0, 2) +
                "/" + month + "/" + dateString.substring(7, dateString.length());

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date date = null;
        try {
            // On a ParseException date stays null, and the card falls to the white branch.
            date = sdf.parse(completeDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The parsed date is midnight of that day in the default time zone, so a holiday turns
        // grey from the start of its own date.
        if (date != null && new Date().after(date)) {
            holder.cardLayout.setCardBackgroundColor(context.getResources().getColor(R.color.gray));
        } else {
            holder.cardLayout.setCardBackgroundColor(context.getResources().getColor(R.color.c_white));
        }
    }

    class HolidayViewHolder extends RecyclerView.ViewHolder {

        private final TextView dateText, dayText, nameText, serialText;
        private CardView cardLayout;

        public HolidayViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.date_tv);
            dayText = itemView.findViewById(R.id.day_name_tv);
            nameText = itemView.findViewById(R.id.holiday_name_tv);
            serialText = itemView.findViewById(R.id.serial_no);
            cardLayout = itemView.findViewById(R.id.parent_view_layout);
        }
    }
}
