/*
 * Shows an employer's posted jobs above three paged candidate lists, with filter popups.
 * onCreateView sizes the job picker from the screen, builds three RecommendedFragment pages
 * labelled 推荐, 最新 and 最热, finds the views, and then calls jobList. jobList posts the stored user
 * id, keeps the jobs that are shown and not in status "3", and makes the first one current. The
 * current job's city and class are held in city and jobname and passed to whichever page
 * fragmentName names, both after loading and when the user picks another job from the title popup.
 * The four filter popups store their choice in statusStr, recommendStr, latestStr and hottestStr
 * and send all of them in one broadcast, and switching pages clears these strings and their
 * labels.
 */
package fragment;

import com.elrivia.sule.constants.Constants;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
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
import android.widget.Toast;

import com.elrivia.sule.adapter.BossTitleJobAdapter;
import com.elrivia.sule.boss.BossChatedlistActivity;
import com.elrivia.sule.boss.BossSearchActivity;
import com.elrivia.sule.boss.BossSendJobActivity;
import com.elrivia.sule.boss.R;
import com.elrivia.sule.domain.BossJobBean;
import com.elrivia.sule.utils.SPUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for the title, the screening and menu buttons, the four filter
 * bar items and the send, search and accosted buttons, all wired in initView; onClick tells them
 * apart by view id.
 */
public class PositionFragment extends Fragment implements View.OnClickListener {

    /**
     * Tab labels for the three pages, in the same order as list_fragment. getPageTitle reads this
     * array, and the same three strings are the values fragmentName can hold.
     */
    private static final String[] TITLE = {"推荐", "最新", "最热"};

    private View view; //当前的视图

    private Button scree;//筛选的按钮
    private Button menu;//菜单上面的按钮

    private ViewPager pager;//viewpager的滑动界面
    private TabLayout tab_FindFragment_title; //顶部的tab
    private FragmentPagerAdapter mAdapter;   // Fragment的适配器
    private List<Fragment> list_fragment;   // fragment列表
    private LinearLayout layout;  //筛选点击之后整体弹出来的布局
    private TextView tvHottest;
    private TextView tvRecommend;
    private TextView tvLatast;
    private TextView tvStatus;
    private LinearLayout llHottest;
    private LinearLayout llRecommend;
    private LinearLayout llLatast;
    private LinearLayout llStatu;
    private RecommendedFragment hottesttFragment;
    private LatestFragment latestFragment;
    private RecommendedFragment recommendedFragment;
    private RecommendedFragment recommendedFragment1;
    private RecommendedFragment recommendedFragment2;
    /**
     * Current filter choices, sent together by sendBroadcastToRec. An empty string means no choice
     * was made or the 默认 entry was picked. Going by the popups, recommendStr holds salary,
     * latestStr holds experience and hottestStr holds education.
     */
    private String statusStr = "";
    private String latestStr = "";
    private String hottestStr = "";
    private String recommendStr = "";
    /**
     * Label of the page now showing. jobList and the job picker use it to choose which page to
     * refresh, and it goes out with every filter broadcast. It starts at 推荐 because the pager
     * opens on page 0 and onPageSelected does not run for that first page.
     */
    private String fragmentName = "推荐";

    private Button btnSendJob;
    private TextView tvPositionTitle;
    private ImageView ivTitleImage;
    /**
     * Size of the job picker popup in pixels, computed once in onCreateView and reused each time
     * the picker opens.
     */
    private int width;
    private int height;
    private PopupWindow popWindow;
    /**
     * Filled only by jobList and indexed by position in the picker's item clicks, so its order is
     * the server order minus the jobs that were filtered out.
     */
    private List<BossJobBean> titleJobList = new ArrayList<>(); //在主页顶部显示下拉的job
    /**
     * City and job class of the current job, passed to updataList. Both stay empty until a jobList
     * response keeps at least one job.
     */
    private String city = "";
    private String jobname = "";
    /**
     * Drives the title toggle in onClick: false opens a new picker, true dismisses popWindow.
     */
    private boolean isopen = false; //判断弹出的界面是不是打开

    private ImageView ivAccosted; //首页打招呼的按钮
    private ImageView ivSearch;  // 首页的搜索按钮

    /**
     * Shown when jobList keeps no jobs, hidden when it keeps at least one.
     */
    private RelativeLayout rlNoJob;

    /**
     * Reloads the job list only when the preference positionsendjob reads "1", then writes "0" so
     * each time the flag is set it causes a single reload. The first resume after onCreateView
     * does not load again unless the flag is set, because onCreateView has already called jobList.
     */
    @Override
    public void onResume() {
        super.onResume();
        String sendJob = (String) SPUtils.get(getActivity().getApplicationContext(), "positionsendjob", "0");
        if (sendJob.equals("1")) {
            jobList();
            // The flag is reset as soon as the request is sent, not when it succeeds, so a failed
            // request is not retried on the next resume.
            SPUtils.put(getActivity().getApplicationContext(), "positionsendjob", "0");
        }
    }

    /**
     * Computes the picker size, builds the pages, and then sets up the views. jobList runs last,
     * once every view its callback writes to has been found.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.position, null);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        // The picker takes 0.75 of the screen width and about 0.615 of the height. On a 1080 x
        // 1920 screen that gives a width of 810 and a height of (int) 1181.5, which is 1181.
        double W = mDisplayMetrics.widthPixels;
        int H = mDisplayMetrics.heightPixels;

        double ww = 0.75;
        double hh = 0.6153846153846154;
        width = (int) (ww * W);
        height = (int) (hh * H);
        // initFragment must run before initView, because the pager adapter built there reads
        // list_fragment.
        initFragment();
        initView();
        jobList();
        return view;
    }


    /**
     * Creates the three pages, each given its tab label, and fixes their order in list_fragment:
     * index 0 is 推荐, 1 is 最新 and 2 is 最热. This order matches TITLE and the position checks in
     * onPageSelected.
     */
    private void initFragment() {

        //新建三个推荐的页面
        recommendedFragment = new RecommendedFragment("推荐");
        recommendedFragment1 = new RecommendedFragment("最新");
        recommendedFragment2 = new RecommendedFragment("最热");

        list_fragment = new ArrayList<>();
        list_fragment.add(recommendedFragment);
        list_fragment.add(recommendedFragment1);
        list_fragment.add(recommendedFragment2);

    }

    /**
     * Looks up the views, registers the click listeners, and connects the tab strip, the pager and
     * its page listener.
     */
    private void initView() {
        rlNoJob = (RelativeLayout) view.findViewById(R.id.position_nojob_rl); //没有发布过职位时显示的界面
        btnSendJob = (Button) view.findViewById(R.id.position_sendjob_btn);
        btnSendJob.setOnClickListener(this);
        tab_FindFragment_title = (TabLayout) view.findViewById(R.id.tab_FindFragment_title);
        pager = (ViewPager) view.findViewById(R.id.position_pager);
        // With three pages, a limit of 2 keeps every page alive whichever one is shown. That lets
        // the page listener and jobList call updataList on any of the three fragments.
        pager.setOffscreenPageLimit(2); // 设置预加载
        scree = (Button) view.findViewById(R.id.position_screening);
        menu = (Button) view.findViewById(R.id.position_menu);
        layout = (LinearLayout) view.findViewById(R.id.menu_show);

        //定义适配器
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return list_fragment.get(position);
            }

            @Override
            public int getCount() {
                return list_fragment.size();
            }
            //viewpager的标题
            @Override
            public CharSequence getPageTitle(int position) {
                // The modulo keeps the index inside TITLE. With three pages and three titles,
                // positions 0 to 2 map to themselves.
                return TITLE[position % TITLE.length];
            }
        };
        pager.setAdapter(mAdapter);
        tab_FindFragment_title.setupWithViewPager(pager); //将TabLayout和ViewPager关联起来。
        scree.setOnClickListener(this);
        menu.setOnClickListener(this);
        /**
         * 监听viewpager的滑动事件
         */
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Reads the visibility before anything else changes, so the filter bar is only
                // animated closed when it was open.
                int vis = layout.getVisibility();
                // Puts the four filter labels back to their titles (状态, 薪水, 经验, 学历) in the plain
                // color and clears their strings, so every page starts unfiltered. No broadcast is
                // sent for this reset.
                tvStatus.setText("状态");
                tvStatus.setTextColor(getActivity().getResources().getColor(R.color.text));
                tvRecommend.setText("薪水");
                tvRecommend.setTextColor(getActivity().getResources().getColor(R.color.text));
                tvLatast.setText("经验");
                tvLatast.setTextColor(getActivity().getResources().getColor(R.color.text));
                tvHottest.setText("学历");
                tvHottest.setTextColor(getActivity().getResources().getColor(R.color.text));
                statusStr = "";
                latestStr = "";
                hottestStr = "";
                recommendStr = "";
                if (vis == View.VISIBLE) {
                    colseMenu();
                }
                // Records the new page label and asks that page to load for the current job,
                // passing true, the same flag jobList passes. The job picker passes false instead.
                if (position == 0) {
                    fragmentName = "推荐";
                    recommendedFragment.updataList(city, jobname, true);
                } else if (position == 1) {
                    recommendedFragment1.updataList(city, jobname, true);
                    fragmentName = "最新";
                } else if (position == 2) {
                    recommendedFragment2.updataList(city, jobname, true);
                    fragmentName = "最热";
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The four filter bar items. Each one opens its own picker popup from onClick.
        llHottest = (LinearLayout) view.findViewById(R.id.menu_hottest);
        llRecommend = (LinearLayout) view.findViewById(R.id.menu_recommend);
        llLatast = (LinearLayout) view.findViewById(R.id.menu_latest);
        llStatu = (LinearLayout) view.findViewById(R.id.menu_status);

        tvHottest = (TextView) view.findViewById(R.id.menu_hottest_text);
        tvRecommend = (TextView) view.findViewById(R.id.menu_recommend_text);
        tvLatast = (TextView) view.findViewById(R.id.menu_latest_text);
        tvStatus = (TextView) view.findViewById(R.id.menu_status_text);

        llHottest.setOnClickListener(this);
        llRecommend.setOnClickListener(this);
        llLatast.setOnClickListener(this);
        llStatu.setOnClickListener(this);
        // Tapping the job title toggles the job picker. jobList makes it unclickable when at most
        // one job is kept.
        tvPositionTitle = (TextView) view.findViewById(R.id.position_title);

        tvPositionTitle.setOnClickListener(this);

        ivTitleImage = (ImageView) view.findViewById(R.id.position_job_img);

        ivAccosted = (ImageView) view.findViewById(R.id.position_accosted);

        ivAccosted.setOnClickListener(this);

        ivSearch = (ImageView) view.findViewById(R.id.position_search);

        ivSearch.setOnClickListener(this);
    }

    /**
     * Dispatches by view id. Screening slides the filter bar in and position_menu slides it out.
     * The send, search and accosted buttons each start their own activity and pass no extras.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.position_title:
                // The first tap builds and shows a new picker and the second tap dismisses it;
                // isopen records which of the two comes next.
                if (!isopen) {
                    showPopWindow(v);
                    isopen = true;
                } else {
                    popWindow.dismiss();
                    isopen = false;
                }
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
            case R.id.menu_status:
                showStatusWindow();
                break;
            case R.id.position_menu:
                colseMenu();
                break;
            case R.id.position_sendjob_btn:
                Intent intent = new Intent(getActivity(), BossSendJobActivity.class);
                startActivity(intent);
                break;
            case R.id.position_search:
                Intent search = new Intent(getActivity(), BossSearchActivity.class);
                startActivity(search);
                break;
            case R.id.position_accosted:
                Intent interested = new Intent(getActivity(), BossChatedlistActivity.class);
                startActivity(interested);
                break;
            default:
                break;
        }
    }

    /**
     * 加载职位列表
     */
    private void jobList() {
        // Posts the user id saved under userid to the job list endpoint. The response is handled
        // in the callback below, and nothing on screen changes until it arrives.
        String url = Constants.LOSTHOST + "/zhipin/bossget_joblist.php";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", (String) SPUtils.get(getActivity(), "userid", ""));
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The fragment may have been detached while the request was running. Without this
                // check, getActivity() would be null in the preference and resource calls below.
                if (getActivity() == null) return;
                try {
                    // Expects a JSON array. A response that is not an array, or any object missing
                    // one of the keys read, throws JSONException and skips the rest, including all
                    // view updates. Because the list is cleared first, it then holds only the jobs
                    // read before the failure.
                    JSONArray jsonArray = new JSONArray(responseInfo.result);
                    titleJobList.clear();//清空列表
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        BossJobBean jobBean = new BossJobBean();
                        jobBean.setJobName(jsonObject.getString("jname"));
                        jobBean.setJobid(jsonObject.getString("id"));
                        jobBean.setJobFavtimes(jsonObject.getString("favotimes"));
                        jobBean.setJobViewtimes(jsonObject.getString("viewtimes"));
                        jobBean.setJobCity(jsonObject.getString("city"));
                        jobBean.setJobClass(jsonObject.getString("jclass"));
                        String jobstatus = jsonObject.getString("status");
                        String isShow = jsonObject.getString("isShow");
                        jobBean.setJobStatus(jobstatus);
                        // Keeps only jobs whose status is not "3" and whose isShow is "y". For
                        // example, from [status 1 with y, status 3 with y, status 2 with n], only
                        // the first is kept.
                        if (!jobstatus.equals("3") && isShow.equals("y")) {
                            titleJobList.add(jobBean);
                        }
                    }
                    // The first kept job becomes current: its name becomes the title, its city and
                    // class feed updataList, and its id is saved under bosssendjobid for other
                    // screens to read.
                    if (titleJobList.size() > 0) {
                        rlNoJob.setVisibility(View.GONE);
                        tvPositionTitle.setText(titleJobList.get(0).getJobName());
                        city = titleJobList.get(0).getJobCity();
                        jobname = titleJobList.get(0).getJobClass();
                        SPUtils.put(getActivity(), "bosssendjobid", titleJobList.get(0).getJobid()); //记录当前的职位
                        // Refreshes only the page now showing. Any value other than 最新 or 最热 falls
                        // through to the 推荐 page.
                        if (fragmentName.equals("最新")) {
                            recommendedFragment1.updataList(city, jobname, true);
                        } else if (fragmentName.equals("最热")) {
                            recommendedFragment2.updataList(city, jobname, true);
                        } else {
                            recommendedFragment.updataList(city, jobname, true);
                        }
                        // With a single job there is nothing to switch to, so the title stops
                        // opening the picker and the title image is hidden. With two or more, both
                        // are turned back on.
                        if (titleJobList.size() <= 1) {
                            tvPositionTitle.setClickable(false);
                            ivTitleImage.setVisibility(View.GONE);
                        } else {
                            tvPositionTitle.setClickable(true);
                            ivTitleImage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // With no kept jobs, the empty layout is shown. city, jobname and the
                        // title keep whatever the previous successful load set.
                        rlNoJob.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Same detach check as onSuccess, because Toast needs a live context.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示职位列表的弹出窗口
     */
    public void showPopWindow(View view) {
        // Builds a new window on every open, sized by width and height from onCreateView.
        // popWindow always refers to the latest window, and that is the one onClick and the item
        // click dismiss.
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.bossjobtitlepop, null);
        popWindow = new PopupWindow(popView, width, height);

        RecyclerView recyclerView = (RecyclerView) popView.findViewById(R.id.titlejob_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        BossTitleJobAdapter titleJobAdapter = new BossTitleJobAdapter(getActivity());
        // The adapter is given titleJobList itself, so the position in an item click indexes
        // straight into the same list.
        titleJobAdapter.setDataList(titleJobList);
        titleJobAdapter.setOnItemClickListener(new BossTitleJobAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Makes the chosen job current the same way jobList makes the first one current:
                // title, city, class and the saved bosssendjobid. It then closes the picker and
                // reloads only the page now showing, passing false.
                BossJobBean bean = titleJobList.get(position);

                jobname = bean.getJobClass();
                city = bean.getJobCity();
                tvPositionTitle.setText(bean.getJobName()); //设置主页的job名字
                SPUtils.put(getActivity(), "bosssendjobid", bean.getJobid()); //跟新职位
                popWindow.dismiss();    //点击之后取消窗口
                isopen = false;
                if (fragmentName.equals("推荐")) {
                    recommendedFragment.updataList(city, jobname, false);
                } else if (fragmentName.equals("最新")) {
                    recommendedFragment1.updataList(city, jobname, false);
                } else if (fragmentName.equals("最热")) {
                    recommendedFragment2.updataList(city, jobname, false);
                }

            }
        });

        recyclerView.setAdapter(titleJobAdapter);

        popWindow.setTouchable(true);

        // Returning false lets every touch reach the window as usual. The interceptor only marks
        // the picker as open.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isopen = true;
                return false;
            }
        });

        // A background is set so that touches outside the window can dismiss it once outside
        // touches are enabled.
        popWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.iconfont_juchibeijing));
        popWindow.setOutsideTouchable(true);
        // Centers the window under the title. With a width of 810 and a title 200 pixels wide,
        // xoff is 405 - 100 = 305. Showing at -305 moves the window's left edge that far left of
        // the title's left edge, 13 pixels below the title.
        int xoff = popWindow.getWidth() / 2 - tvPositionTitle.getWidth() / 2;
        popWindow.update();
        popWindow.showAsDropDown(tvPositionTitle, -xoff, 13);
    }

    /**
     * 弹出菜单
     */
    private void showMenu() {
        // Slides the filter bar in from the right, moving X from one width of its own to 0 over
        // 500 ms. The bar is made visible before the animation starts so the animation runs on a
        // shown view.
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(500);
        animationSet.addAnimation(translateAnimation);
        layout.setVisibility(View.VISIBLE);
        layout.startAnimation(animationSet);
    }

    /**
     * 点击取消菜单
     */
    private void colseMenu() {
        // Reverses the slide, moving X from 0 to one width of its own over 500 ms, and then sets
        // the bar GONE.
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(500);
        animationSet.addAnimation(translateAnimation);
        layout.startAnimation(animationSet);
        layout.setVisibility(View.GONE);
    }

    /**
     * 发广播给通知推荐的更新信息
     */
    private void sendBroadcastToRec() {
        // Sends the page label and all four current filter strings in every broadcast, so a
        // receiver always gets the full filter set rather than just the one that changed. The keys
        // hottest, latest and recommend carry education, experience and salary, as set by the
        // pickers.
        Intent intent = new Intent();
        intent.putExtra("fragmentName", fragmentName);
        intent.putExtra("status", statusStr);
        intent.putExtra("hottest", hottestStr);
        intent.putExtra("latest", latestStr);
        intent.putExtra("recommend", recommendStr);
        intent.setAction("recommendbroadcast");
        // Delivered to receivers registered for the action recommendbroadcast.
        getActivity().sendBroadcast(intent);
    }

    /**
     * 选择状态的弹出窗口
     */
    private void showStatusWindow() {
        // Status picker with two choices, 在职 and 离职. Unlike the other pickers it has no 默认 entry,
        // so statusStr only goes back to empty when the page changes.
        View statusView = LayoutInflater.from(getActivity()).inflate(R.layout.boss_pop_status, null);
        // The fourth argument makes the window focusable, so it takes key events such as back and
        // can be closed without making a choice.
        final PopupWindow statusWindow = new PopupWindow(statusView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        RelativeLayout rlInwork = (RelativeLayout) statusView.findViewById(R.id.status_inwork_rl);
        RelativeLayout rlOutworkm = (RelativeLayout) statusView.findViewById(R.id.status_outworkm_rl);
        rlInwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each choice updates the string, the label and the label color before
                // broadcasting, so the broadcast carries the new value. It then closes the picker.
                statusStr = "在职";
                tvStatus.setText("在职");
                tvStatus.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                statusWindow.dismiss();
            }
        });
        rlOutworkm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusStr = "离职";
                tvStatus.setText("离职");
                tvStatus.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                statusWindow.dismiss();
            }
        });
        statusWindow.setTouchable(true);
        statusWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Dims the activity window to 0.7 while the picker is open. The dismiss listener restores
        // 1, whether the window closes through a choice or another way.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.7f;
        getActivity().getWindow().setAttributes(lp);

        // Returns false, so touches in the picker are handled as usual.
        statusWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        statusWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        statusWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.boss_pop_bg));
        // Uses the pager, found through the activity, to reach its window, and places the picker
        // at the bottom with Gravity.BOTTOM.
        statusWindow.showAtLocation((View) getActivity().findViewById(R.id.position_pager), Gravity.BOTTOM, 0, 0);

    }

    /**
     * 显示经验推荐的弹出窗口
     */
    private void showLatestWindow() {
        // Experience picker with seven entries. It has the same structure as the status picker,
        // plus a 默认 entry.
        View latestView = LayoutInflater.from(getActivity()).inflate(R.layout.boss_pop_latest, null);
        final PopupWindow latestWindow = new PopupWindow(latestView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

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
                // Picking 默认 clears latestStr to empty, meaning no experience filter, while the
                // label shows 默认 in the highlight color.
                latestStr = "";
                tvLatast.setText("默认");
                tvLatast.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                latestWindow.dismiss();
            }
        });

        rlyjs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every entry except 默认 stores the same text it shows. For example, 1-3年 goes both
                // into latestStr and onto the label.
                latestStr = "应届生";
                tvLatast.setText("应届生");
                tvLatast.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                latestWindow.dismiss();
            }
        });
        rly1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latestStr = "1年以内";
                tvLatast.setText("1年以内");
                tvLatast.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                latestWindow.dismiss();
            }
        });
        rly13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latestStr = "1-3年";
                tvLatast.setText("1-3年");
                tvLatast.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                latestWindow.dismiss();
            }
        });
        rly35.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latestStr = "3-5年";
                tvLatast.setText("3-5年");
                tvLatast.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                latestWindow.dismiss();
            }
        });

        rly510.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latestStr = "5-10年";
                tvLatast.setText("5-10年");
                tvLatast.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                latestWindow.dismiss();
            }
        });
        rly10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latestStr = "10年以上";
                tvLatast.setText("10年以上");
                tvLatast.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                latestWindow.dismiss();
            }
        });

        latestWindow.setTouchable(true);
        latestWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Same dimming as the status picker, restored to 1 by the dismiss listener below.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.7f;
        getActivity().getWindow().setAttributes(lp);

        latestWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        latestWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        latestWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.boss_pop_bg));
        latestWindow.showAtLocation((View) getActivity().findViewById(R.id.position_pager), Gravity.BOTTOM, 0, 0);

    }


    /**
     * 显示学历推荐的弹出窗口
     */
    private void showHottestWindow() {
        // Education picker with five entries, from 默认 to 博士. Each entry writes hottestStr and the
        // label that starts as 学历.
        View hottestView = LayoutInflater.from(getActivity()).inflate(R.layout.boss_pop_hottest, null);
        final PopupWindow hottestWindow = new PopupWindow(hottestView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        RelativeLayout rlDefault = (RelativeLayout) hottestView.findViewById(R.id.hottest_default_rl);
        RelativeLayout rlJunior = (RelativeLayout) hottestView.findViewById(R.id.hottest_junior_rl);
        RelativeLayout rlUndergraduate = (RelativeLayout) hottestView.findViewById(R.id.hottest_undergraduate_rl);
        RelativeLayout rlPostgraduate = (RelativeLayout) hottestView.findViewById(R.id.hottest_postgraduate_rl);
        RelativeLayout rlDoctor = (RelativeLayout) hottestView.findViewById(R.id.hottest_doctor_rl);

        rlDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 默认 clears hottestStr to empty, meaning no education filter, while the label
                // shows 默认.
                hottestStr = "";
                tvHottest.setText("默认");
                tvHottest.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                hottestWindow.dismiss();
            }
        });
        rlJunior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hottestStr = "大专";
                tvHottest.setText("大专");
                tvHottest.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                hottestWindow.dismiss();
            }
        });
        rlUndergraduate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hottestStr = "本科";
                tvHottest.setText("本科");
                tvHottest.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                hottestWindow.dismiss();
            }
        });
        rlPostgraduate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hottestStr = "硕士";
                tvHottest.setText("硕士");
                tvHottest.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                hottestWindow.dismiss();
            }
        });
        rlDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hottestStr = "博士";
                tvHottest.setText("博士");
                tvHottest.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                hottestWindow.dismiss();
            }
        });

        hottestWindow.setTouchable(true);
        hottestWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Same dimming as the other pickers, restored to 1 when the window is dismissed.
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
        hottestWindow.showAtLocation((View) getActivity().findViewById(R.id.position_pager), Gravity.BOTTOM, 0, 0);

    }

    /**
     * 显示薪水推荐的弹出窗口
     */
    private void showRecommendWindow() {
        // Salary picker with eight entries, from 默认 to 50k以上. Each entry writes recommendStr and
        // the label that starts as 薪水.
        View recommendView = LayoutInflater.from(getActivity()).inflate(R.layout.boss_pop_recommend, null);
        final PopupWindow recommendWindow = new PopupWindow(recommendView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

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
                // 默认 clears recommendStr to empty, meaning no salary filter, while the label shows
                // 默认.
                recommendStr = "";
                tvRecommend.setText("默认");
                tvRecommend.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                recommendWindow.dismiss();
            }
        });
        rlNogetiable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every entry except 默认 stores its shown text as the filter value. For example,
                // picking 面议 sends recommend=面议 in the broadcast.
                recommendStr = "面议";
                tvRecommend.setText("面议");
                tvRecommend.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                recommendWindow.dismiss();
            }
        });
        rlk3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendStr = "3k以下";
                tvRecommend.setText("3k以下");
                tvRecommend.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                recommendWindow.dismiss();
            }
        });
        rlk35.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendStr = "3-5k";
                tvRecommend.setText("3-5k");
                tvRecommend.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                recommendWindow.dismiss();
            }
        });
        rlk510.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendStr = "5-10k";
                tvRecommend.setText("5-10k");
                tvRecommend.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                recommendWindow.dismiss();
            }
        });
        rlk1020.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendStr = "10-20k";
                tvRecommend.setText("10-20k");
                tvRecommend.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                recommendWindow.dismiss();
            }
        });
        rlk2050.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendStr = "20-50k";
                tvRecommend.setText("20-50k");
                tvRecommend.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                recommendWindow.dismiss();
            }
        });
        rlk50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendStr = "50k以上";
                tvRecommend.setText("50k以上");
                tvRecommend.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                recommendWindow.dismiss();
            }
        });

        recommendWindow.setTouchable(true);
        recommendWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Same dimming as the other pickers, restored to 1 when the window is dismissed.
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
        // Shown last, after the listeners and the dimming are in place, so the dismiss listener is
        // ready however the window closes.
        recommendWindow.showAtLocation((View) getActivity().findViewById(R.id.position_pager), Gravity.BOTTOM, 0, 0);

    }


}
