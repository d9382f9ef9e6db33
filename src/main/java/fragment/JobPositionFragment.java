/*
 * Shows a job list split into three tabs (推荐, 最新, 最热), each a LatestFragment page in a ViewPager,
 * with a slide-in filter bar that opens popups for salary, experience and company scale. The
 * "position" and "industy" values read through SPUtils are cached in positions and city; onResume
 * re-reads them and reloads only the selected tab when either has changed. Changing page resets
 * the filter labels and their strings, closes the filter bar if it is showing, and reloads the new
 * page with its own sort key. Each popup choice stores its label in one filter field and
 * broadcasts the tab name together with all three filters. initFragment must run before initView,
 * because the adapter and the first load both use the pages it creates.
 */
package fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrivia.sule.boss.JobSearchActivity;
import com.elrivia.sule.boss.R;
import com.elrivia.sule.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the search icon, the two filter-bar buttons and the three filter
 * cells, all routed through the one onClick switch.
 */
public class JobPositionFragment extends Fragment implements View.OnClickListener {

    private TabLayout tab_FindFragment_title;
    private ViewPager pager;
    private Button scree;
    private Button menu;
    /**
     * The filter bar: showMenu slides it in and colseMenu slides it out, and onPageSelected checks
     * its visibility to decide whether to close it.
     */
    private LinearLayout layout;
    /**
     * Filter-bar labels, going by the popups that write them: tvRecommend shows the salary choice,
     * tvLatast the experience choice and tvHottest the company-scale choice.
     */
    private TextView tvRecommend,tvLatast,tvHottest;
    private LinearLayout llRecommend,llLatast,llHottest;
    private ImageView position_search;
    private ImageView position_accosted;
    private FragmentPagerAdapter mAdapter;

    /**
     * Pages 0, 1 and 2, in the same order as TITLE; each one is built with its tab name and sort
     * key ("favotimes", "" and "viewtimes"), and every updataList call repeats that same key.
     */
    private LatestFragment latestFragment1;
    private LatestFragment latestFragment2;
    private LatestFragment latestFragment3;
    /**
     * This order defines the page order the adapter serves, so it must stay in step with TITLE and
     * with the index checks in onPageSelected.
     */
    private List<Fragment> list_fragment;

    /**
     * The inflated root, kept so that initView can look up child views after onCreateView has
     * inflated it.
     */
    private View view;
    private TextView tvPositionTitle;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.job_position, null);
        // Cached here, before initView runs, because initView loads the first page with these
        // values and onResume compares against them to detect a change.
        positions= (String) SPUtils.get(getActivity().getApplicationContext(), "position", "");
        city= (String) SPUtils.get(getActivity().getApplicationContext(), "industy", "");
        // The order matters: initView dereferences the three pages when it builds the adapter and
        // makes the first load, so it would fail if initFragment had not run first.
        initFragment();
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        String positions1 = (String) SPUtils.get(getActivity().getApplicationContext(), "position", "");
        String city1 = (String) SPUtils.get(getActivity().getApplicationContext(), "industy", "");

        // The title is refreshed on every resume, whether or not anything changed.
        tvPositionTitle.setText((String) SPUtils.get(getActivity().getApplicationContext(), "position", ""));


        // A change to either value alone is enough to trigger a reload, and the cache is updated
        // before the reload so the next resume compares against the new values.
        if (!positions1.equals(positions) || !city1.equals(city)) {
            positions = positions1;
            city = city1;
            // fragmentName tells which page is showing; it is kept up to date by onPageSelected.
            if ("推荐".equals(fragmentName)) {
                latestFragment1.updataList(positions1, city1, "favotimes");
            } else if ("最新".equals(fragmentName)) {
                latestFragment2.updataList(positions1, city1, "");
            } else if ("最热".equals(fragmentName)) {
                latestFragment3.updataList(positions1, city1, "viewtimes");
            }
        }
    }

    /**
     * getPageTitle indexes this array by page position, so its order must match list_fragment.
     */
    private static final String[] TITLE = {"推荐", "最新", "最热"};

    private void initFragment() {
        latestFragment1 = new LatestFragment("推荐", "favotimes");
        latestFragment2 = new LatestFragment("最新", "");
        latestFragment3 = new LatestFragment("最热", "viewtimes");

        list_fragment = new ArrayList<Fragment>();
        list_fragment.add(latestFragment1);
        list_fragment.add(latestFragment2);
        list_fragment.add(latestFragment3);

    }

    private void initView() {

        tab_FindFragment_title = (TabLayout) view.findViewById(R.id.tab_FindFragment_title);
        pager = (ViewPager) view.findViewById(R.id.position_pager);
        // A limit of 2 with three pages keeps every page alive, so moving between the first and
        // last tabs never destroys the middle one or the other end.
        pager.setOffscreenPageLimit(2);

        scree = (Button) view.findViewById(R.id.position_screening);
        menu = (Button) view.findViewById(R.id.position_menu);
        layout = (LinearLayout) view.findViewById(R.id.menu_show);

        position_search = (ImageView) view.findViewById(R.id.job_position_search);
        position_accosted = (ImageView) view.findViewById(R.id.job_position_accosted);

        // Uses the child fragment manager because the pages are nested inside this fragment rather
        // than owned by the activity.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return list_fragment.get(position);
            }

            @Override
            public int getCount() {
                return list_fragment.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {

                // The modulo keeps the index inside the array; with exactly three pages, positions
                // 0 to 2 map straight onto the three titles.
                return TITLE[position % TITLE.length];
            }
        };

        pager.setAdapter(mAdapter);
        // The tabs are built from the adapter's page titles, and tapping a tab moves the pager,
        // which in turn fires onPageSelected.
        tab_FindFragment_title.setupWithViewPager(pager);

        scree.setOnClickListener(this);
        menu.setOnClickListener(this);

        // The listener is registered before the labels further down are looked up. That is still
        // fine, because onPageSelected only fires on a later page change, after initView has
        // finished.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Visibility is read first so the filter bar can be closed after the labels are
                // reset.
                int vis = layout.getVisibility();
                // The three labels go back to their placeholder text and plain colour, and their
                // filter values are cleared with them, so the next broadcast carries only new
                // choices.
                tvRecommend.setText("薪水");
                tvRecommend.setTextColor(getActivity().getResources().getColor(R.color.text));
                tvLatast.setText("经验");
                tvLatast.setTextColor(getActivity().getResources().getColor(R.color.text));
                tvHottest.setText("公司规模");
                tvHottest.setTextColor(getActivity().getResources().getColor(R.color.text));
                recommendStr = "";
                latestStr = "";
                hottestStr = "";
                // The close animation only plays when the bar is actually showing, so a hidden bar
                // is never animated out.
                if (vis == View.VISIBLE) {
                    colseMenu();
                }
                // The position-to-sort-key mapping here must match initFragment and onResume;
                // fragmentName is set first so that later broadcasts and onResume refer to the
                // page now showing.
                if (position == 0) {
                    fragmentName = "推荐";
                    latestFragment1.updataList(positions, city, "favotimes");
                } else if (position == 1) {
                    fragmentName = "最新";
                    latestFragment2.updataList(positions, city, "");
                } else if (position == 2) {
                    fragmentName = "最热";
                    latestFragment3.updataList(positions, city, "viewtimes");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The three clickable filter cells on the bar; each one opens its own popup through
        // onClick.
        llHottest = (LinearLayout) view.findViewById(R.id.menu_hottest);
        llRecommend = (LinearLayout) view.findViewById(R.id.menu_recommend);
        llLatast = (LinearLayout) view.findViewById(R.id.menu_latest);

        tvHottest = (TextView) view.findViewById(R.id.menu_hottest_text);
        tvRecommend = (TextView) view.findViewById(R.id.menu_recommend_text);
        tvLatast = (TextView) view.findViewById(R.id.menu_latest_text);

        llHottest.setOnClickListener(this);
        llRecommend.setOnClickListener(this);
        llLatast.setOnClickListener(this);

        tvPositionTitle= (TextView) view.findViewById(R.id.position_title);
        tvPositionTitle.setText((String) SPUtils.get(getActivity().getApplicationContext(), "position", ""));


        position_search.setOnClickListener(this);
        position_accosted.setOnClickListener(this);

        // Only page 0 is loaded at startup. The pager does not call onPageSelected for the page it
        // shows first, so this call covers it.
        latestFragment1.updataList(positions, city, "favotimes");
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; a view whose id has no case here does nothing when clicked.
        switch (v.getId()) {
            case R.id.job_position_search:

                // Opens the search screen as a separate activity; nothing in this fragment waits
                // for a result from it.
                Intent i = new Intent(getActivity(), JobSearchActivity.class);
                startActivity(i);

                break;
            case R.id.position_screening:
                showMenu();
                break;
            case R.id.menu_recommend:
                showRecommendWindow();
                break;
            case R.id.menu_latest:
                showLatestWindow();
                break;
            case R.id.menu_hottest:
                showHottestWindow();
                break;
            // This button hides the filter bar that position_screening opened.
            case R.id.position_menu:
                colseMenu();
                break;
        }

    }

    /**
     * Slides the bar in from one of its own widths to the right (X goes from 1.0 to 0.0, relative
     * to itself) over 500 ms. It is made visible before the animation starts so that it is drawn
     * while it moves.
     */
    private void showMenu() {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(500);
        animationSet.addAnimation(translateAnimation);
        layout.setVisibility(View.VISIBLE);
        layout.startAnimation(animationSet);

    }

    /**
     * Slides the bar out to the right (X goes from 0.0 to 1.0 of its own width) over 500 ms, and
     * marks it GONE straight after the animation starts.
     */
    private void colseMenu() {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(500);
        animationSet.addAnimation(translateAnimation);
        layout.startAnimation(animationSet);
        layout.setVisibility(View.GONE);

    }

    /**
     * Name of the selected tab. It starts as 推荐 to match page 0, is updated by onPageSelected, and
     * is read by onResume and sendBroadcastToRec.
     */
    private String fragmentName = "推荐";
    private String statusStr = "";
    /**
     * Current filter choices. An empty string means nothing has been picked since the last page
     * change, while a reset row stores its placeholder label instead.
     */
    private String latestStr = "";
    private String hottestStr = "";
    private String recommendStr = "";
    /**
     * Cached preference values. They are compared and updated in onResume and passed to every
     * updataList call.
     */
    String positions = "";
    String city = "";

    /**
     * Always sends all three filters along with the tab name, so a receiver gets the combined
     * filter state rather than only the field that just changed. The intent has only an action,
     * "latestbroadcast", and is sent through the activity.
     */
    private void sendBroadcastToRec() {
        Intent i = new Intent();
        i.putExtra("fragmentName", fragmentName);
        i.putExtra("hottest", hottestStr);
        i.putExtra("latest", latestStr);
        i.putExtra("recommend", recommendStr);
        i.setAction("latestbroadcast");
        getActivity().sendBroadcast(i);
    }

    /**
     * Opens the experience popup. Each row sets latestStr and the label text, then the colour: the
     * plain text colour for the reset row and colorPrimaryDark for a real choice. It then
     * broadcasts and dismisses the popup.
     */
    private void showLatestWindow() {
        View latestView = LayoutInflater.from(getActivity()).inflate(R.layout.boss_pop_latest, null);
        // The last argument makes the popup focusable, so it takes input while it is open. Its
        // width matches the parent and its height wraps the rows.
        final PopupWindow latestWindow = new PopupWindow(latestView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        RelativeLayout rlDefault = (RelativeLayout) latestView.findViewById(R.id.latest_default_rl);
        RelativeLayout rlyjs = (RelativeLayout) latestView.findViewById(R.id.latest_yjs_rl);
        RelativeLayout rly1 = (RelativeLayout) latestView.findViewById(R.id.latest_1y_rl);
        RelativeLayout rly13 = (RelativeLayout) latestView.findViewById(R.id.latest_13y_rl);
        RelativeLayout rly35 = (RelativeLayout) latestView.findViewById(R.id.latest_35y_rl);
        RelativeLayout rly510 = (RelativeLayout) latestView.findViewById(R.id.latest_510y_rl);
        RelativeLayout rly10 = (RelativeLayout) latestView.findViewById(R.id.latest_10y_rl);

        rlDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset row stores the placeholder "经验" rather than an empty string, so the
                // broadcast carries that text.
                latestStr = "经验";
                tvLatast.setText(latestStr);
                tvLatast.setTextColor(getActivity().getResources().getColor(R.color.text));
                sendBroadcastToRec();
                latestWindow.dismiss();

            }
        });
        rlyjs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latestStr = "应届生";
                tvLatast.setText(latestStr);
                tvLatast.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                latestWindow.dismiss();

            }
        });
        rly1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latestStr = "1年以内";
                tvLatast.setText(latestStr);
                tvLatast.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                latestWindow.dismiss();

            }
        });
        rly13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latestStr = "1-3年";
                tvLatast.setText(latestStr);
                tvLatast.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                latestWindow.dismiss();

            }
        });
        rly35.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latestStr = "3-5年";
                tvLatast.setText(latestStr);
                tvLatast.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                latestWindow.dismiss();

            }
        });
        rly510.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latestStr = "5-10年";
                tvLatast.setText(latestStr);
                tvLatast.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                latestWindow.dismiss();

            }
        });
        rly10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latestStr = "10年以上";
                tvLatast.setText(latestStr);
                tvLatast.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                latestWindow.dismiss();

            }
        });

        // The activity window is dimmed to 0.7 alpha while the popup is open, and the dismiss
        // listener below sets it back to 1.
        latestWindow.setTouchable(true);
        latestWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.7f;
        getActivity().getWindow().setAttributes(lp);
        // Returning false means no touch is consumed here, so the popup's normal touch handling,
        // including dismissing on an outside touch, still runs.
        latestWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Restores full window opacity however the popup closes, whether by a row click or an
        // outside touch.
        latestWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        // A background drawable is set before showing; on older Android versions a PopupWindow
        // without one does not dismiss on outside touches or Back.
        latestWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.boss_pop_bg));
        // Anchored at the bottom of the window through the pager view, which is looked up on the
        // activity, so this fragment's layout must already be attached.
        latestWindow.showAtLocation((View) getActivity().findViewById(R.id.position_pager), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Opens the company-scale popup with seven rows. The first row resets the label to its
     * placeholder "公司规模" in the plain colour, and the rest store their range text in hottestStr.
     * Each row then broadcasts and dismisses, as in the experience popup.
     */
    private void showHottestWindow() {
        View hottestView = LayoutInflater.from(getActivity()).inflate(R.layout.company_scale, null);
        final PopupWindow hottestWindow = new PopupWindow(hottestView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        RelativeLayout company_scale_rl1 = (RelativeLayout) hottestView.findViewById(R.id.company_scale_rl1);
        RelativeLayout company_scale_rl2 = (RelativeLayout) hottestView.findViewById(R.id.company_scale_rl2);
        RelativeLayout company_scale_rl3 = (RelativeLayout) hottestView.findViewById(R.id.company_scale_rl3);
        RelativeLayout company_scale_rl4 = (RelativeLayout) hottestView.findViewById(R.id.company_scale_rl4);
        RelativeLayout company_scale_rl5 = (RelativeLayout) hottestView.findViewById(R.id.company_scale_rl5);
        RelativeLayout company_scale_rl6 = (RelativeLayout) hottestView.findViewById(R.id.company_scale_rl6);
        RelativeLayout company_scale_rl7 = (RelativeLayout) hottestView.findViewById(R.id.company_scale_rl7);

        company_scale_rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the other reset rows, this one sends the placeholder text instead of an
                // empty filter.
                hottestStr = "公司规模";
                tvHottest.setText(hottestStr);
                tvHottest.setTextColor(getActivity().getResources().getColor(R.color.text));

                sendBroadcastToRec();
                hottestWindow.dismiss();

            }
        });
        company_scale_rl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hottestStr = "0-20人";
                tvHottest.setText(hottestStr);
                tvHottest.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                hottestWindow.dismiss();

            }
        });
        company_scale_rl3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hottestStr = "20-99人";
                tvHottest.setText(hottestStr);
                tvHottest.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                hottestWindow.dismiss();

            }
        });
        company_scale_rl4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hottestStr = "100-499人";
                tvHottest.setText(hottestStr);
                tvHottest.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                hottestWindow.dismiss();

            }
        });
        company_scale_rl5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hottestStr = "500-999人";
                tvHottest.setText(hottestStr);
                tvHottest.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                hottestWindow.dismiss();

            }
        });
        company_scale_rl6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hottestStr = "1000-9999人";
                tvHottest.setText(hottestStr);
                tvHottest.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                hottestWindow.dismiss();

            }
        });
        company_scale_rl7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hottestStr = "10000人以上";
                tvHottest.setText(hottestStr);
                tvHottest.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                hottestWindow.dismiss();

            }
        });

        hottestWindow.setTouchable(true);
        hottestWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // The same dimming and restoring as the experience popup; each popup sets up its own
        // dismiss listener, since each one creates a new PopupWindow.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.7f;
        getActivity().getWindow().setAttributes(lp);
        hottestWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        hottestWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        hottestWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.boss_pop_bg));
        // Shown at the bottom, anchored to the pager, like the other two popups.
        hottestWindow.showAtLocation((View) getActivity().findViewById(R.id.position_pager), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Opens the salary popup with eight rows. The reset row comes first, followed by a negotiable
     * option and six salary bands. Each row writes recommendStr and tvRecommend, sends the
     * combined broadcast, then closes the popup.
     */
    private void showRecommendWindow() {
        View recommendView = LayoutInflater.from(getActivity()).inflate(R.layout.boss_pop_recommend, null);
        final PopupWindow recommendWindow = new PopupWindow(recommendView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        RelativeLayout rlDefault = (RelativeLayout) recommendView.findViewById(R.id.recommend_default_rl);
        RelativeLayout rlNogetiable = (RelativeLayout) recommendView.findViewById(R.id.recommend_nogetiable_rl);
        RelativeLayout rlk3 = (RelativeLayout) recommendView.findViewById(R.id.recommend_3k_rl);
        RelativeLayout rlk35 = (RelativeLayout) recommendView.findViewById(R.id.recommend_35k_rl);
        RelativeLayout rlk510 = (RelativeLayout) recommendView.findViewById(R.id.recommend_510k_rl);
        RelativeLayout rlk1020 = (RelativeLayout) recommendView.findViewById(R.id.recommend_1020k_rl);
        RelativeLayout rlk2050 = (RelativeLayout) recommendView.findViewById(R.id.recommend_2050k_rl);
        RelativeLayout rlk50 = (RelativeLayout) recommendView.findViewById(R.id.recommend_50k_rl);

        rlDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This placeholder text is what the broadcast carries for the reset row.
                recommendStr = "薪水";
                tvRecommend.setText(recommendStr);
                tvRecommend.setTextColor(getActivity().getResources().getColor(R.color.text));

                sendBroadcastToRec();
                recommendWindow.dismiss();

            }
        });
        rlNogetiable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A real choice turns the label colorPrimaryDark, while the reset row above keeps
                // the plain text colour.
                recommendStr = "面议";
                tvRecommend.setText(recommendStr);
                tvRecommend.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                recommendWindow.dismiss();

            }
        });
        rlk3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendStr = "3k以下";
                tvRecommend.setText(recommendStr);
                tvRecommend.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                recommendWindow.dismiss();

            }
        });
        rlk35.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendStr = "3-5k";
                tvRecommend.setText(recommendStr);
                tvRecommend.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                recommendWindow.dismiss();

            }
        });
        rlk510.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendStr = "5-10k";
                tvRecommend.setText(recommendStr);
                tvRecommend.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                recommendWindow.dismiss();

            }
        });
        rlk1020.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendStr = "10-20k";
                tvRecommend.setText(recommendStr);
                tvRecommend.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                recommendWindow.dismiss();

            }
        });
        rlk2050.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendStr = "20-50k";
                tvRecommend.setText(recommendStr);
                tvRecommend.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                recommendWindow.dismiss();

            }
        });
        rlk50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendStr = "50k以上";
                tvRecommend.setText(recommendStr);
                tvRecommend.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                recommendWindow.dismiss();

            }
        });

        recommendWindow.setTouchable(true);
        recommendWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Dims the window just before the popup is shown; the dismiss listener undoes it.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.7f;
        getActivity().getWindow().setAttributes(lp);
        recommendWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        recommendWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        recommendWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.boss_pop_bg));
        // As in the other popups, this appears only after every row listener and the dismiss
        // listener are in place.
        recommendWindow.showAtLocation((View) getActivity().findViewById(R.id.position_pager), Gravity.BOTTOM, 0, 0);

    }

}
