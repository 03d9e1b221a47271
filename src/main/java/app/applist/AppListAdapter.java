/*
 * Binds AppItem rows to card views in a RecyclerView, showing each app's icon, names, daily
 * allowance, rest time and schedule slots. Each AppViewHolder wires its buttons and layouts once,
 * at creation, to report taps to actionListener as an adapter position plus an ActionButton value,
 * while taps on a schedule slot open an edit dialog directly. onBindViewHolder reads items and the
 * rest-time preference each time a row is shown, so items must be set before rows are bound;
 * context is taken from the parent on first creation if it was not set.
 */
package app.applist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.datalock.DataLockApp;
import app.dialog.ScheduleInputDialogFragment;
import app.prefs.LockPreferences;

import com.jallevio.garakuta.applocktimer.R;
import com.jallevio.garakuta.view.NonScrollListView;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    /**
     * Identifies which control in a row was tapped; each value matches the view id whose click
     * handler reports it.
     */
    public enum ActionButton
    {
        button_time_limit,
        button_schedule,
        button_schedule_add,
        layout_time_allow,
        layout_time_rest
    }

    /**
     * Has no methods; the click handlers cast actionListener to AppListFragment.ItemListener, so
     * the assigned listener must be of that type.
     */
    public interface ItemActionListener
    {
    }

    /**
     * Rows in display order; a null list shows as an empty RecyclerView.
     */
    public List<AppItem> items;

    public ItemActionListener actionListener;

    /**
     * Used for inflation, the rest-time preference and the schedule list adapters; filled from the
     * first parent view group if still null.
     */
    public Context context;


    /**
     * Holds one card's views and installs its click handlers once; the handlers read the position
     * with getAdapterPosition at click time, so they follow the row the holder is currently bound
     * to.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder
    {

        public ImageView icon;
        public TextView name;
        public TextView packageName;

        public ImageButton timeLimitButton;
        public ImageButton scheduleButton;
        public Button scheduleAddButton;

        public LinearLayout timeAllowLayout;
        public LinearLayout timeRestLayout;
        public LinearLayout scheduleLayout;

        public TextView timeAllowText;
        public TextView timeRestText;

        public NonScrollListView scheduleList;

        public AppViewHolder(View view)
        {
            super(view);
            CardView cardView = (CardView)view;
            icon = (ImageView) view.findViewById(R.id.app_icon);
            name = (TextView) view.findViewById(R.id.app_name);
            packageName = (TextView) view.findViewById(R.id.app_package_name);

            timeLimitButton = (ImageButton) view.findViewById(R.id.button_time_limit);
            scheduleButton = (ImageButton) view.findViewById(R.id.button_schedule);
            scheduleAddButton = (Button) view.findViewById(R.id.button_schedule_add);

            timeAllowLayout = (LinearLayout) view.findViewById(R.id.layout_time_allow);
            timeRestLayout = (LinearLayout) view.findViewById(R.id.layout_time_rest);
            scheduleLayout = (LinearLayout) view.findViewById(R.id.layout_time_schedule);

            timeAllowText = (TextView) view.findViewById(R.id.text_time_allow);
            timeRestText = (TextView) view.findViewById(R.id.text_time_rest);

            scheduleList = (NonScrollListView) view.findViewById(R.id.list_schedule);

            // Set event listener
            timeLimitButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    ((AppListFragment.ItemListener) outer().actionListener).onItemAction(getAdapterPosition(), ActionButton.button_time_limit);
                }
            });

            scheduleButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    ((AppListFragment.ItemListener) outer().actionListener).onItemAction(getAdapterPosition(), ActionButton.button_schedule);
                }
            });

            scheduleAddButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    ((AppListFragment.ItemListener) outer().actionListener).onItemAction(getAdapterPosition(), ActionButton.button_schedule_add);
                }
            });

            timeAllowLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    ((AppListFragment.ItemListener) outer().actionListener).onItemAction(getAdapterPosition(), ActionButton.layout_time_allow);
                }
            });

            timeRestLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    ((AppListFragment.ItemListener) outer().actionListener).onItemAction(getAdapterPosition(), ActionButton.layout_time_rest);
                }
            });

            // Tapping a schedule row bypasses onItemAction and opens ScheduleInputDialogFragment
            // here, filled with that slot's times so it can be updated or deleted.
            scheduleList.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
                {
                    ItemActionListener listener = outer().actionListener;
                    int index = getAdapterPosition();
                    // The fragment is reached through the listener, so this path also relies on
                    // actionListener being an AppListFragment.ItemListener.
                    AppListFragment fragment = ((AppListFragment.ItemListener)listener).fragment;

                    // The item is read from the fragment's adapter rather than from this adapter's
                    // own list, so the two lists are expected to share positions.
                    AppItem item = fragment.adapter.items.get(index);

                    ScheduleInputDialogFragment dialogFragment =
                            new ScheduleInputDialogFragment();

                    dialogFragment.title = fragment.getString(R.string.dialog_title_time_schedule);
                    dialogFragment.neutralText = fragment.getString(R.string.dialog_title_button_delete);
                    dialogFragment.positiveText = fragment.getString(R.string.dialog_title_button_update);

                    // A position past the end of listLimitTime gives a null slot; the dialog then
                    // opens without preset times and the edit listener receives null.
                    DataLockApp.TimeSlot timeSlot =
                            (position< item.schedule.listLimitTime.size())?
                                    item.schedule.listLimitTime.get(position) :
                                    null;

                    if( timeSlot != null)
                    {
                        dialogFragment.endHour = timeSlot.endHour;
                        dialogFragment.endMinute = timeSlot.endMinute;

                        dialogFragment.startHour = timeSlot.startHour;
                        dialogFragment.startMinute = timeSlot.startMinute;
                    }

                    // Update, cancel and delete each get their own listener; delete receives both
                    // the slot position within the schedule and the row index within the list.
                    dialogFragment.positiveListener = new ScheduleEditListener(fragment, timeSlot, dialogFragment, item, index);
                    dialogFragment.negativeListener = new NoOpListener(fragment);
                    dialogFragment.neutralListener = new ScheduleRemoveListener(fragment, item, position, index);

                    dialogFragment.show(
                            fragment.getActivity().getSupportFragmentManager(),
                            "dialogSchedule") ;


                }
            });
        }


        /**
         * Gives the nested listeners a named way to reach the enclosing adapter instance.
         */
        private AppListAdapter outer()
        {
            return AppListAdapter.this;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        // Keeps a context supplied from outside; otherwise the first parent's context is cached
        // and reused for all later rows.
        if(context == null) {
            context = viewGroup.getContext();
        }
        View view = LayoutInflater.from(context).inflate( R.layout.list_app, viewGroup, false);

        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
    {
        // Visibility and selection are set on every branch below because recycled holders keep
        // whatever state the previous row left behind.
        AppItem item = items.get(i);
        AppViewHolder holder = (AppViewHolder)viewHolder;

        holder.icon.setImageDrawable(item.appInfo.icon);
        holder.name.setText(item.appInfo.label);
        holder.packageName.setText(item.appInfo.getPackageName());

        DataLockApp schedule = item.schedule;
        if(schedule != null)
        {
            // Only a value of exactly 1 turns the daily allowance on; any other value hides the
            // allowance and rest rows.
            if(schedule.isUselimitMinute == 1)
            {
                holder.timeLimitButton.setSelected(true);
                holder.timeAllowLayout.setVisibility(View.VISIBLE);
                // allowMinute is split into hours and minutes, for example 95 becomes 01 : 35.
                holder.timeAllowText.setText( String.format("%02d : %02d",
                        item.schedule.allowMinute / 60,
                        item.schedule.allowMinute % 60
                ));
            }
            else
            {
                holder.timeLimitButton.setSelected(false);
                holder.timeAllowLayout.setVisibility(View.GONE);
                holder.timeRestLayout.setVisibility(View.GONE);
            }

            // Rest-time mode 0 shows the rest row even when the allowance is off, since this check
            // runs after the branch above and overrides its hiding; other modes hide it.
            if( LockPreferences.getRestTimeMode(context) == 0)
            {
                holder.timeRestLayout.setVisibility(View.VISIBLE);
                holder.timeRestText.setText( String.format("%02d : %02d",
                        item.schedule.notAllowMinute / 60,
                        item.schedule.notAllowMinute % 60
                ));
            }
            else
            {
                holder.timeRestLayout.setVisibility(View.GONE);
            }

            // The schedule section needs both a non-null slot list and isUseLimitTime equal to 1;
            // the ArrayAdapter is rebuilt on each bind from the slots in order, so list positions
            // match listLimitTime indices.
            if(item.schedule.listLimitTime!= null
            && item.schedule.isUseLimitTime == 1
            )
            {
                holder.scheduleLayout.setVisibility(View.VISIBLE);
                holder.scheduleButton.setSelected(true);

                ArrayAdapter<String> arrayAdapter =
                        new ArrayAdapter<>(context, R.layout.list_time_schedule);

                for (DataLockApp.TimeSlot timeSlot : item.schedule.listLimitTime) {
                    // Each slot shows start and end with zero-padded fields, so start 9:00 and end
                    // 17:30 appear as 09:00 ～ 17:30.
                    arrayAdapter.add(
                            String.format("%02d:%02d ～ %02d:%02d",
                                    timeSlot.startHour,
                                    timeSlot.startMinute,
                                    timeSlot.endHour,
                                    timeSlot.endMinute)
                    );
                }

                holder.scheduleList.setAdapter(arrayAdapter);

                int theSize = item.schedule.listLimitTime.size();
                // At five or more slots the add button is hidden, so no further slot can be added
                // from this row.
                if( theSize >= 5 ) {
                    holder.scheduleAddButton.setVisibility(View.GONE);
                }
                else
                {
                    holder.scheduleAddButton.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                holder.scheduleLayout.setVisibility(View.GONE);
                holder.scheduleButton.setSelected(false);
            }
        }
        else
        {
            // Without a schedule every button is shown unselected and every detail section is
            // hidden.
            holder.timeLimitButton.setSelected(false);
            holder.scheduleButton.setSelected(false);
            holder.timeAllowLayout.setVisibility(View.GONE);
            holder.timeRestLayout.setVisibility(View.GONE);
            holder.scheduleLayout.setVisibility(View.GONE);
        }


    }


    @Override
    public int getItemCount()
    {
        // A null list reports zero rows instead of failing.
        return (items == null)?0: items.size();
    }

}
