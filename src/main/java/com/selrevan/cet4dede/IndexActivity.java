/*
 * Shows a grid of the letters A to Z, each an Index holding a start and an end number, and opens a
 * word screen for the tapped letter. onCreate fills indexList before initGrid so the adapter
 * receives the full list. loadIndexes also reads the optional "from" query parameter from the
 * launching intent's data URI. On a tap, that parameter chooses between SpellTestActivity and
 * WordListActivity, and the tapped Index travels as the "index" extra.
 */
package com.selrevan.cet4dede;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.selrevan.cet4dede.model.Index;

import java.util.ArrayList;

import unnamed.EventLogger;
import unnamed.IndexAdapter;
import unnamed.ThemeManager;

public class IndexActivity extends BaseActivity {

    private ArrayList<Index> indexList;
    private String fromParam=null;//mark which function this index functions for

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index_lay);
        loadIndexes();
        initGrid();
        initToolbar();
        setTitleText("字母索引");
    }

    private void loadIndexes() {
        Intent intent=getIntent();
        // Only intents that carry a data URI can set fromParam; a plain explicit intent leaves it
        // null.
        if(intent.getData()!=null){
            fromParam=intent.getData().getQueryParameter("from");
        }
        // The ranges are contiguous and ascending: each letter starts one past the previous
        // letter's end. For example, A ends at 293 and B starts at 294, and the last letter, Z,
        // ends at 4493.
        indexList = new ArrayList<>();
        Index index = new Index("A", 1, 293);
        indexList.add(index);

        index = new Index("B", 294, 516);
        indexList.add(index);

        index = new Index("C", 517, 940);
        indexList.add(index);

        index = new Index("D", 941, 1183);
        indexList.add(index);

        index = new Index("E", 1184, 1391);
        indexList.add(index);

        index = new Index("F", 1392, 1607);
        indexList.add(index);

        index = new Index("G", 1608, 1737);
        indexList.add(index);

        index = new Index("H", 1738, 1887);
        indexList.add(index);

        index = new Index("I", 1888, 2058);
        indexList.add(index);

        index = new Index("J", 2059, 2091);
        indexList.add(index);

        index = new Index("K", 2092, 2117);
        indexList.add(index);

        index = new Index("L", 2118, 2276);
        indexList.add(index);

        index = new Index("M", 2277, 2486);
        indexList.add(index);

        index = new Index("N", 2487, 2582);
        indexList.add(index);

        index = new Index("O", 2583, 2703);
        indexList.add(index);

        index = new Index("P", 2704, 3056);
        indexList.add(index);

        index = new Index("Q", 3057, 3077);
        indexList.add(index);

        index = new Index("R", 3078, 3354);
        indexList.add(index);

        index = new Index("S", 3355, 3909);
        indexList.add(index);

        index = new Index("T", 3910, 4168);
        indexList.add(index);

        index = new Index("U", 4169, 4248);
        indexList.add(index);

        index = new Index("V", 4249, 4321);
        indexList.add(index);

        index = new Index("W", 4322, 4469);
        indexList.add(index);

        // Start and end are equal here, both 4470, which makes this the narrowest range in the
        // list.
        index = new Index("X", 4470, 4470);
        indexList.add(index);

        index = new Index("Y", 4471, 4487);
        indexList.add(index);

        index = new Index("Z", 4488, 4493);
        indexList.add(index);
    }

    private void initGrid(){
        GridView gridView = (GridView) findViewById(R.id.gridView);
        LinearLayout rootLayout= (LinearLayout) findViewById(R.id.index_bg);
        // The background color comes from ThemeManager's item_color for this context and is set
        // once, when the grid is built.
        rootLayout.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.item_color));
        gridView.setAdapter(new IndexAdapter(this,indexList));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // The item is cast to Index, so IndexAdapter's getItem must return the Index
                // objects from indexList.
                Index index= (Index) adapterView.getItemAtPosition(pos);
                Intent intent;
                // isEmpty guards the null case before equals. Any value other than exactly
                // "spelltest", including null or empty, falls through to WordListActivity, and
                // each branch logs its own event name.
                if(!TextUtils.isEmpty(fromParam)&&fromParam.equals("spelltest")){
                    intent=new Intent(IndexActivity.this,SpellTestActivity.class);
                    EventLogger.logEvent(getApplicationContext(),"tab_word_spelltest_index_zimu_click");
                }else {
                    intent = new Intent(IndexActivity.this, WordListActivity.class);
                    EventLogger.logEvent(getApplicationContext(), "tab_word_zimu_item");
                }
                // putExtra accepts the object only because Index is Serializable or Parcelable;
                // both targets receive it under the same key.
                intent.putExtra("index",index);
                startActivity(intent);
            }
        });
    }
}
