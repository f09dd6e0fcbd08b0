package com.raldavo.strahovbusguide.app;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Stack;

// Fragment class for ConectionList - containing timetables of this application
public class ConnectionListFragment extends ListFragment {
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    public static final String ARG_MC = "MC";
    MainActivity act;
    ListView list;
    Bundle args;
    View view;
    TextView title;
    boolean isWeekend;
    Button menuBtn;
    int lastIndex;
    private String origTitle;
    private final Handler handler = new Handler();
    Runnable updater;
    ArrayAdapter adapter;

    //List with times, the correct one will be set in onCreateView
    String[] times;

    // The List containing only remaining times, which will be shown at first and then set with setAdapter
    String[] okLines = {};

    //My list row layout
    int rowLayout = R.layout.row;

    // Flag defining whether fragment has been creatd or not
    boolean created = false;

    // Flag defining whether the counter is paused (not in working state)
    public volatile boolean paused;


    //Required empty constructor
    public ConnectionListFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(
                R.layout.fragment_connectionlist, container, false);

        list = view.findViewById(android.R.id.list);
        args = getArguments();
        // Later code parses and compares the "position" string, so a missing value is set to "0"
        // before use.
        if(args.getString("position")==null) args.putString("position","0");
        act = (MainActivity) getActivity();

        //Title of the lines - setting the timetable of correct line
        title = view.findViewById(R.id.num);

        menuBtn = view.findViewById(R.id.menu_btn);

        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //replaces fragments to show the main menu
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content, new MenuListFragment(), "MenuListFragment");
                ft.addToBackStack("fragmentClass");
                ft.commit();
            }
        });

        //Sets the right timetable from all available lines
        switch (Integer.parseInt(args.getString("position"))){
            default:
                times = act.get143toD();
                title.setText("Koleje Strahov - Dejvická");
                break;
            case 0:
                times = act.get143toD();
                title.setText("Koleje Strahov - Dejvická");
                break;
            case 1:
                times = act.get143toS();
                title.setText("Dejvická - Koleje Strahov ");
                break;
            case 2:
                times = act.get176toK();
                title.setText("St. Strahov - Karl. náměstí");
                break;
            case 3:
                times = act.get176toB();
                title.setText("Karl. náměstí - St. Strahov");
                break;
            case 4:

                times = act.get191toA();
                title.setText("Stadion Strahov - Anděl");
                break;
            case 5:
                times = act.get191toS();
                title.setText("Anděl - Stadion Strahov");
                break;
            case 6:
                times = act.get510toS();
                title.setText("Karl. nám - St. Strahov (Švand. divadlo +5 minut)");
                break;
            case 7:
                times = act.get510toJ();
                title.setText("St. Strahov - Jiráskovo nám.)");
                break;
        }

        //Setting the origTitle attribute to title
        origTitle = title.getText()+"";

        // Enabling menu button
        if(menuBtn!=null)
           menuBtn.setVisibility(View.VISIBLE);

        setListAdapter(adapter);

        //button showing remaining lines only
        final Button coming = view.findViewById(R.id.coming);
        coming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clearing paused before run() lets the ticker reschedule itself, so the
                // remaining-times list updates each second again.
                paused = false;
                if(updater!=null)
                    updater.run();
                if(okLines==null)
                    cutArray();
                else{
                    if(menuBtn!=null)
                       menuBtn.setVisibility(View.VISIBLE);
                    adapter = new ColourfulArrayAdapter(getActivity(), rowLayout, okLines);
                    setListAdapter(adapter);
                }
            }
        });

        //button showing all lines
        final Button alllines = view.findViewById(R.id.alllines);
        alllines.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Pausing stops the once-a-second cutArray from replacing the full list just
                // shown.
                paused = true;
                if(menuBtn!=null)
                    menuBtn.setVisibility(View.GONE);
                if(!isWeekend) {
                    adapter = new ArrayAdapter<>(getActivity(), rowLayout, times);
                    setListAdapter(adapter);
                }
            }
        });

        runCounter();

    return view;
}

    /**
     * The created flag lets only the first view creation start the ticker, so there is a single
     * self-rescheduling chain. Each run calls cutArray and posts itself again after 1000 ms until
     * paused is set, dropping a tick still pending, so a restart keeps a single chain.
     */
    private void runCounter() {
        if(!created){
            created = true;
            getActivity().runOnUiThread(updater = new Runnable() {
                @Override
                public void run() {
                    if(!paused) {
                        cutArray();
                        handler.removeCallbacks(this);
                        handler.postDelayed(this, 1000);
                    }
                }
            });
        }
    }

    @Override
    public void onDetach(){
        super.onDetach();
    }

    public void onAttach(){
        super.onDetach();
    }

    //Method which cuts the original array to the upcoming times and shows them in the list
    public void cutArray(){
        int counter = 0; //number of lines already shown
        boolean restarted = false; //defines whether the times list has been restarted (jumped from 23:59 to 00:00)

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_WEEK);

        if(day==Calendar.SATURDAY||day==Calendar.SUNDAY){
            isWeekend = true;
            title.setText("Tato aplikace neobsahuje víkendové jízdní řády.");
            adapter = new ArrayAdapter<>(getActivity(), rowLayout, new String[]{});
            setListAdapter(adapter);
        } else {
            isWeekend = false;
            title.setText(origTitle);

            String[] parts = sdf.format(cal.getTime()).split(":"); //date to string
            Stack<String> okLinesStack = new Stack<>(); //temporary array for remaining lines
            int k, difference, currHours, currMinutes, currSeconds;
            int currLineMinutes, currLineHours;
            // The parts come from "HH:mm:ss", so index 0 is hours, 1 minutes, 2 seconds.
            currHours = Integer.parseInt(parts[0]); currMinutes = Integer.parseInt(parts[1]); currSeconds = Integer.parseInt(parts[2]);
            int from = 0;
            if (times.length >= 1) {
                // Skips the leading entries whose hour is below 4. Each entry must start with its
                // hour followed by ':'.
                for (k = 0; Integer.parseInt(times[k].substring(0, times[k].indexOf(":"))) < 4; k++);//skips the early morning times
                // finds beggining from which subsequent lines will be printed
                for (; k < times.length; k++) {
                    int hours = Integer.parseInt(times[k].substring(0, times[k].indexOf(":")));
                    // From 23:00, entries before 6:00 count as next day, so 0:15 becomes 24:15
                    // and sorts after 23:40. For positions 6 and 7, every entry is shifted once
                    // the current hour is 5 or later.
                    if (hours < 6 && currHours > 22 || args.getString("position").equals("6") && currHours >= 5 || args.getString("position").equals("7") && currHours >= 5)
                        hours += 24;
                    // from becomes the first index from k whose hour is at most the current hour;
                    // if there is none, it stays 0.
                    if (currHours >= hours) {
                        from = k;
                        break;
                    }
                }

                for (int i = from; i < times.length; i++) {
                    // After wrapping to the start, stop on reaching from so entries are not listed
                    // twice.
                    if (i >= from && restarted)
                        break;
                    String[] p = times[i].split(":");
                    currLineHours = Integer.parseInt(p[0]); currLineMinutes = Integer.parseInt(p[1]);
                    if (currLineHours < 6 && currHours > 22 || args.getString("position").equals("6") && currHours >= 5 || args.getString("position").equals("7") && currHours >= 5)
                        currLineHours += 24; //handle next day

                    //difference in minutesl and makes sure there is no zero line
                    difference = currLineHours*60+currLineMinutes - (currHours*60+currMinutes);
                    if (difference > 0) {
                        StringBuilder remaining = new StringBuilder();
                        remaining.append(" (zbývá ");
                        // Seconds are shown separately, so one minute is moved into them. At
                        // 14:05:20, a 15-minute gap reads 14 minutes and 40 seconds.
                        difference--;
                        int hours = difference / 60;
                        int minutes = difference % 60;
                        if (hours > 0)
                            remaining.append(hours + " hodin ");
                        if (minutes > 0)
                            remaining.append(minutes + " minut ");
                        int seconds = 60 - currSeconds;
                        remaining.append(seconds + " sekund)");
                        // Only five entries are kept; the sixth departure that is still ahead ends
                        // the loop.
                        if (counter < 5){
                            okLinesStack.push(times[i] + remaining);
                            counter++;
                        }else
                            break;
                    }
                    // Reaching the last entry wraps the loop to the start, so departures after
                    // midnight can fill the five.
                    if (i == times.length - 1) {
                        restarted = true;
                        i = -1;
                    }
                }
                okLines = okLinesStack.toArray(new String[0]);
                Toast.makeText(getActivity(),"OKLINES NULL",Toast.LENGTH_SHORT);
                //populating the listview with remaining times
                adapter = new ColourfulArrayAdapter(getActivity(), rowLayout, okLines);
                // keeps the scroll position of the list
                lastIndex = list.getFirstVisiblePosition();
                View v = list.getChildAt(0);
                int top = (v == null) ? 0 : v.getTop();
                setListAdapter(adapter);
                list.setSelectionFromTop(lastIndex, top);
            }
        }
    }

    @Override
    public void onResume() {
        // Restarts the ticker stopped in onPause.
        paused = false;
        if(updater!=null)
            updater.run();
        super.onResume();
    }

    @Override
    public void onPause() {
        // The pending callback sees paused and stops posting itself.
        paused = true;
        super.onPause();
    }

    // this generic array adapter and overriden getview method colours each row by the time
    // remaining to the departure: green, yellow, orange, and red when it is almost out.
    private class ColourfulArrayAdapter extends ArrayAdapter {

        public ColourfulArrayAdapter(Context context, int textViewResourceId, Object[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);

            // The three-argument ArrayAdapter constructor requires the row layout to be a
            // TextView, which makes this cast hold.
            String lineTime = "" + ((TextView) v).getText();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            String[] parts = sdf.format(cal.getTime()).split(":"); //date to string
            int currHours = Integer.parseInt(parts[0]);
            int currMinutes = Integer.parseInt(parts[1]);

            // The departure time is the text before the first space, as "H:mm".
            parts = (lineTime.split(" ")[0]).split(":");
            int currLineHours, currLineMinutes;
            ConnectionListFragment.this.setRetainInstance(true);
            currLineHours = Integer.parseInt(parts[0]);
            currLineMinutes = Integer.parseInt(parts[1]);
            // Applies the same next-day shift as cutArray, so the colour matches the listed
            // remaining time.
            if (currLineHours < 6 && currHours > 22 || args.getString("position").equals("6") && currHours >= 5 || args.getString("position").equals("7") && currHours >= 5)
                currLineHours += 24;

            int difference = currLineHours * 60 + currLineMinutes - (currHours * 60 + currMinutes);
            int color;
            if (difference > 30)
                color = Color.GREEN;
            else if (difference > 15)
                color = Color.YELLOW;
            else if (difference > 6) //orange
                color = Color.rgb(255,165,0);
            else
                color = Color.RED;

            ((TextView) v).setTextColor(color);
            return v;
        }
    }
}
