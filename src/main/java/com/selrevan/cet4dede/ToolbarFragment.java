/*
 * Base fragment that finds a layout's toolbar and title view, makes the toolbar the hosting
 * AppCompatActivity's action bar with its built-in title hidden, and colors both from
 * ThemeManager. setupToolbar must run first, because applyColors and setTitleText use the fields
 * it fills; applyColors skips a view that was not found, and setTitleText needs titleView to
 * exist.
 */
package com.selrevan.cet4dede;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import unnamed.ThemeManager;

public class ToolbarFragment extends Fragment {
    Toolbar toolbar;
    TextView titleView;

    protected void setupToolbar(View view){
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        titleView = (TextView) view.findViewById(R.id.title);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        // On KitKat and later the window also gets a translucent status bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            ((AppCompatActivity)getActivity()).getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected void applyColors(){
        if(toolbar != null){
            toolbar.setBackgroundColor(ThemeManager.getInstance().getColor(getActivity(), R.color.app_color));
        }
        if(titleView != null){
            titleView.setTextColor(ThemeManager.getInstance().getColor(getActivity(),R.color.title_text_color));
        }
    }

    protected void setTitleText(String text){
        titleView.setText(text);
    }
}
