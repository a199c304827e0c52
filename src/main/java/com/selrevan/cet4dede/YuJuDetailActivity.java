/*
 * Shows an article whose id comes from the at_aid extra and whose title comes from the title
 * extra. An AsyncTask reads the content from CetDatabase off the UI thread and shows it as HTML in
 * a TextView. initViews runs before loadArticle so contentView exists when the task returns, and
 * the time from onCreate to onDestroy is logged.
 */
package com.selrevan.cet4dede;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.selrevan.cet4dede.model.Article;

import unnamed.AdSwitches;
import unnamed.CetDatabase;
import unnamed.EventLogger;
import unnamed.ThemeManager;

public class YuJuDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuju_detail_lay);
        initViews();
        AdSwitches.isBannerAdEnabled();
        initToolbar();
        loadArticle();
        // Set after the load starts; onDestroy turns the gap into int milliseconds, so a 2-minute
        // read logs 120000.
        startTime = System.currentTimeMillis();
    }

    private String articleId;

    @Override
    protected void applyTheme() {
        super.applyTheme();
        findViewById(R.id.yuju_detail_bg).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
        contentView.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
    }

    long startTime;

    protected void onDestroy() {
        super.onDestroy();
        int duration = (int) (System.currentTimeMillis() - startTime);
        EventLogger.logEventValue(this, "tab_yuju_or_zuowen_detail_duartion", duration);
    }

    private void loadArticle() {
        articleId = getIntent().getStringExtra("at_aid");
        String title = getIntent().getStringExtra("title");
        setTitleText(title);
        new ArticleLoadTask(articleId).execute();
    }


    TextView contentView;

    private void initViews() {
        contentView = (TextView) findViewById(R.id.articlecontent);
    }

    private void showArticle(Article article) {
        // A missing article, for example one not found for the id, leaves the view empty.
        if (contentView == null || article == null) {
            return;
        }
        String content = article.getContent();
        contentView.setText(Html.fromHtml(content));
    }

    /**
     * The id is passed through the constructor, so execute() needs no parameters.
     */
    private class ArticleLoadTask extends AsyncTask<String, Void, Article> {
        private String articleId;

        public ArticleLoadTask(String articleId) {
            this.articleId = articleId;
        }

        @Override
        protected Article doInBackground(String... params) {
            // Runs on a background thread; the result goes to onPostExecute on the UI thread,
            // where showArticle can touch views.
            return CetDatabase.getInstance().getArticleContent(articleId);
        }

        @Override
        protected void onPostExecute(Article article) {
            super.onPostExecute(article);
            showArticle(article);
        }
    }

}
