/*
 * Shows a forum module's statistics as a card of labelled counts, loading them off the main
 * thread. onActivityCreated reads the module id from the fragment arguments, hides the card and
 * the empty view, and starts a LoadStatisticsTask. The refresh menu item and onActivityResult
 * start further loads. The task's background step asks app.forumStore for the statistics,
 * refreshing the module first when it has none. Its post step turns each non-null counter into a
 * StatisticsRow, builds a StatisticsCard from the rows, and fades out the progress bar. The dark
 * or light layouts follow app.config.theme.PrimaryBgColor throughout.
 */
package com.wellaren.forum.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.helper.ColorUtils;
import com.wellaren.helper.ErrorLogger;
import com.wellaren.context.ApplicationContext;
import com.wellaren.entity.StatisticsRow;
import com.wellaren.entity.forum.ForumInfo;
import com.wellaren.entity.forum.ForumStatistics;
import com.wellaren.service.forum.ServiceResult;
import com.wellaren.util.BackgroundTask;
import com.daily.gospel.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {
    /**
     * Set in onCreate and read by every later callback for config, store and resources, so nothing
     * here may use it before onCreate has run.
     */
    protected ApplicationContext app;
    /**
     * Read from the ARG_MODULE_ID argument; Bundle.getLong yields 0 when the key is absent.
     */
    protected long moduleId;
    /**
     * Looked up once per onActivityCreated; loadStatistics checks its statistics field to decide
     * whether the module must be refreshed first.
     */
    private ForumInfo module;

    private CardViewNative statisticsCard;

    private TextView emptyView;

    /**
     * The most recently started load, which the refresh handler checks so it does not start a
     * second load while one is still running.
     */
    private LoadStatisticsTask statisticsTask;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set this to make changes to option menu
        setHasOptionsMenu(true);
        // The application context is cast to ApplicationContext to reach config and forumStore.
        app = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The string must equal "DARK" exactly; any other value, including a different case,
        // selects the light layout.
        if (app.config.theme.PrimaryBgColor.equals("DARK")) {
            return inflater.inflate(R.layout.forum_statistics_dark, null);
        } else {
            return inflater.inflate(R.layout.forum_statistics_light, null);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The id and module are set before the task starts, because both the background and post
        // steps read them.
        moduleId = getArguments().getLong("ARG_MODULE_ID");
        module = app.forumStore.getForumInfo(moduleId);

        statisticsCard = (CardViewNative) getActivity().findViewById(R.id.card_statistics_stats);
        // The card and the empty view start hidden, so only the loaded result decides which one is
        // shown.
        statisticsCard.setVisibility(View.GONE);

        emptyView = (TextView) getActivity().findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);

        statisticsTask = new LoadStatisticsTask();
        statisticsTask.execute();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_statistics_option_menu, menu);

        try {
            MenuItem refreshMenuItem = menu.findItem(R.id.menu_refresh);
            // The refresh icon takes whichever of white or black contrasts with the action bar
            // background.
            int contrastColor = ColorUtils.getContrastColor(Color.parseColor(app.config.theme.ActionBarBgColor));
            if (contrastColor == Color.WHITE) {
                refreshMenuItem.setIcon(R.drawable.ic_refresh_white_24dp);
            } else {
                refreshMenuItem.setIcon(R.drawable.ic_refresh_black_24dp);

            }
        } catch (Exception ex) {
            // A color string that Color.parseColor cannot read throws here; the error is logged
            // and the icon stays as the menu resource defines it.
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh) {
            // A new load starts only when no task exists or the last one has FINISHED, so repeated
            // taps during a load are ignored.
            if (statisticsTask == null || statisticsTask.status == BackgroundTask.Status.FINISHED) {
                statisticsTask = new LoadStatisticsTask();
                statisticsTask.execute();
            }
        }
        // The superclass result is returned even for refresh, so the item is not reported as
        // consumed here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload the statistics when request 111 returns
        if (requestCode == 111) {
            // This path starts a load without checking whether one is already running.
            statisticsTask = new LoadStatisticsTask();
            statisticsTask.execute();
        }
    }

    private final class LoadStatisticsTask extends BackgroundTask {

        @Override
        protected final Object doInBackground() {
            // Runs off the main thread; the returned object reaches onPostExecute.
            return loadStatistics();
        }

        @Override
        protected final void onPreExecute() {
            try {
                // This is wrapped because getView() can be null if the view is not yet created or
                // is already destroyed.
                ProgressBar bar = (ProgressBar) getView().findViewById(R.id.progress);
                bar.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected final void onPostExecute(Object data) {
            // doInBackground returns loadStatistics' result, so this cast matches; it may be null
            // when loading threw.
            ServiceResult<ForumStatistics> result = (ServiceResult<ForumStatistics>) data;

            // Once the fragment is detached, getString and getActivity cannot be used, so a late
            // result is dropped.
            if (!isAdded()) {
                return;
            }

            // A null result, a failed call, or missing data all show the empty view instead of the
            // card.
            if (result == null || !result.success || result.data == null) {
                statisticsCard.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                // A toast appears only for a non-empty message; a null result or a blank message
                // fails silently apart from the empty view.
                if ((result != null) && (result.message != null) && (result.message.length() > 0)) {
                    Toast.makeText(getActivity(), result.message, Toast.LENGTH_LONG).show();
                }
            } else {
                // The default DecimalFormat groups digits for the device locale, e.g. 1234567
                // becomes "1,234,567" in an English locale.
                DecimalFormat numberFormat = new DecimalFormat();
                List<StatisticsRow> itemList = new ArrayList<StatisticsRow>();

                // Each of the six counters gets a row only when it is non-null, and rows keep this
                // fixed order.
                if (result.data.totalThreads != null) {
                    StatisticsRow row = new StatisticsRow();
                    row.label = getString(R.string.total_threads);
                    row.value = numberFormat.format(result.data.totalThreads);
                    itemList.add(row);
                }

                if (result.data.totalPosts != null) {
                    StatisticsRow row = new StatisticsRow();
                    row.label = getString(R.string.total_posts);
                    row.value = numberFormat.format(result.data.totalPosts);
                    itemList.add(row);
                }

                if (result.data.totalMembers != null) {
                    StatisticsRow row = new StatisticsRow();
                    row.label = getString(R.string.total_members);
                    row.value = numberFormat.format(result.data.totalMembers);
                    itemList.add(row);
                }

                if (result.data.activeMembers != null) {
                    StatisticsRow row = new StatisticsRow();
                    row.label = getString(R.string.active_members);
                    row.value = numberFormat.format(result.data.activeMembers);
                    itemList.add(row);
                }

                if (result.data.totalOnline != null) {
                    StatisticsRow row = new StatisticsRow();
                    row.label = getString(R.string.total_online);
                    row.value = numberFormat.format(result.data.totalOnline);
                    itemList.add(row);
                }

                if (result.data.guestOnline != null) {
                    StatisticsRow row = new StatisticsRow();
                    row.label = getString(R.string.guest_online);
                    row.value = numberFormat.format(result.data.guestOnline);
                    itemList.add(row);
                }

                // A successful result whose six counters are all null still ends with the empty
                // view.
                if (itemList.size() > 0) {
                    // Create a card
                    StatisticsCard card = new StatisticsCard(app);
                    card.entries = itemList;
                    card.init();

                    //Set card in the cardView
                    if (statisticsCard.getCard() == null) {
                        statisticsCard.setCard(card);
                    } else {
                        // Later loads swap the new card into the same view rather than setting it
                        // again.
                        statisticsCard.replaceCard(card);
                    }
                    statisticsCard.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    statisticsCard.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            try {
                // The fade runs only while the view exists; otherwise the progress bar is left as
                // it is.
                if (getView() != null) {
                    ProgressBar bar = (ProgressBar) getView().findViewById(R.id.progress);
                    Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                    // The listener hides the bar when the fade ends, and it stays hidden until the
                    // next onPreExecute shows it.
                    fadeOut.setAnimationListener(new FadeOutListener(bar));
                    bar.startAnimation(fadeOut);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected final void onCancelled() {

        }

        /**
         * Any exception, including a null module, is logged and yields a null result, which the
         * post step treats as a failure.
         */
        private ServiceResult<ForumStatistics> loadStatistics() {
            ServiceResult<ForumStatistics> result = null;
            try {
                // A module with no statistics is refreshed through the store before the statistics
                // are read from it.
                if (module.statistics == null) {
                    app.forumStore.refreshModule(moduleId);
                }
                result = app.forumStore.getForumStatistics(moduleId);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            return result;
        }
    }

    /**
     * This card holds one list row per StatisticsRow in entries. Set entries before calling init(),
     * because the rows are built from it.
     */
    public final class StatisticsCard extends CardWithList {
        /**
         * Rebuilt on every initChildren call from entries.
         */
        private List<ListObject> items;
        /**
         * Filled by the fragment before init(); initChildren iterates it, so it must not be null
         * then.
         */
        List<StatisticsRow> entries;

        public StatisticsCard(Context context) {
            super(context);
        }

        @Override
        protected final CardHeader initCardHeader() {
            // The header's displayed text comes from setTitle, which StatisticsHeaderCard writes
            // into the header title view.
            StatisticsHeaderCard card = new StatisticsHeaderCard(m());
            card.setTitle(ForumStatisticsFragment.this.getString(R.string.statistics));

            return card;
        }

        @Override
        protected final void initCard() {
            a(false);
        }

        @Override
        protected final List<ListObject> initChildren() {
            // Each StatisticsRow becomes one StatisticsItemCard with the same grey list icon, in
            // entries order.
            items = new ArrayList<ListObject>();
            for (final StatisticsRow entry : entries) {
                StatisticsItemCard item = new StatisticsItemCard(this);
                item.label = entry.label;
                item.value = entry.value;
                item.iconRes = R.drawable.ic_view_list_grey600_18dp;
                items.add(item);
            }
            return items;
        }

        @Override
        public final View setupChildView(ListObject card, View convertView) {
            // convertView must come from the layout returned by getChildLayoutId, which holds
            // row_label, row_value and icon.
            TextView labelTextView = (TextView) convertView.findViewById(R.id.row_label);
            TextView valueTextView = (TextView) convertView.findViewById(R.id.row_value);

            ImageView iconImageView = (ImageView) convertView.findViewById(R.id.icon);

            StatisticsItemCard statisticsItemCard = (StatisticsItemCard) card;

            // Show Label
            labelTextView.setText(statisticsItemCard.label);

            // Show Value
            if (statisticsItemCard.value.length() > 20) {
                // Values longer than 20 characters are cut, e.g. a 25-character value shows its
                // first 19 characters followed by "...", while a 20-character value is shown
                // whole.
                valueTextView.setText(statisticsItemCard.value.substring(0, 19) + "...");
            } else {
                valueTextView.setText(statisticsItemCard.value);
            }

            iconImageView.setImageResource(statisticsItemCard.iconRes);
            // The icon is tinted with a fixed color at alpha 200 of 255, regardless of theme.
            iconImageView.setColorFilter(Color.argb(200, 60, 178, 239));
            return convertView;
        }

        @Override
        public final int getChildLayoutId() {
            // The same "DARK" check as onCreateView picks the row layout, so rows match the
            // fragment's theme.
            if (app.config.theme.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_statistics_cardwithlist_item_dark;
            } else {
                return R.layout.forum_statistics_cardwithlist_item_light;
            }
        }

        /**
         * Holds one row's label, value and icon resource, which setupChildView reads back after
         * casting.
         */
        public final class StatisticsItemCard extends DefaultListObject {
            public String label;
            public String value;
            public int iconRes;

            public StatisticsItemCard(it.gmariotti.cardslib.library.a.b_2 parentCard) {
                super(parentCard);
                setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public final void onItemClick(ListObject card) {
                        StatisticsItemCard item = (StatisticsItemCard) card;
                        // The click shows the full value, including any part cut off in the row.
                        Toast.makeText(app, item.value, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        /**
         * A header that can show an image loaded from its title field next to text taken from
         * setTitle.
         */
        public final class StatisticsHeaderCard extends CardHeader {
            public String title;

            public StatisticsHeaderCard(Context context) {
                super(context, R.layout.forum_statistics_cardwithlist_header_info);
            }

            @Override
            public final void setupInnerViewElements(View view) {
                if (view != null) {
                    SimpleDraweeView headerImg = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (headerImg != null) {
                        // A null or empty title hides the header image; otherwise the title is
                        // parsed as a URI and the image is loaded through Fresco.
                        if (TextUtils.isEmpty(title)) {
                            headerImg.setVisibility(View.GONE);
                        } else {
                            try {
                                // Passing the old controller lets Fresco reuse it when the header
                                // view is set up again.
                                headerImg.setController(Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(title)).build())
                                        .setAutoPlayAnimations(false)
                                        .setOldController(headerImg.getController())
                                        .build());
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                        }
                    }

                    TextView headerTxt = (TextView) view.findViewById(R.id.card_header_title);
                    if (headerTxt != null) {
                        // The header shows the text set with setTitle on this card, not the title
                        // field, which is used only for the icon.
                        headerTxt.setText(mTitle);

                        // The header text color follows the same theme check as the layouts.
                        if (app.config.theme.PrimaryBgColor.equals("DARK")) {
                            headerTxt.setTextColor(app.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            headerTxt.setTextColor(app.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps a reference to one progress bar so it can be hidden once its fade-out animation ends.
     */
    final class FadeOutListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public FadeOutListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            // Without this step the bar would reappear after the fade, since the animation does
            // not change its visibility.
            progressBar.setVisibility(View.GONE);

        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }

    }
}
