/*
 * Shows a discovery screen with three video sections: a banner carousel, a two-column "see world"
 * grid and a two-column "produce" grid. bindView sets up the views and adapters, registers
 * observers on a DiscoveryViewModel, and then triggers the three loads. Each load result arrives
 * through its own LiveData observer, which fills its adapter and ends the pull-to-refresh. Any
 * failed result with code 3000, or having no connection at all, swaps the content for a retry
 * layout and clears networkAvailable. A retry, a pull-to-refresh or the next onResume then reloads
 * everything. Taps open a web page, the media player or a questionnaire, depending on the item.
 */
package com.huawei.holosens.ui.discovery.video;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.discovery.DiscoveryViewModel;
import com.huawei.holosens.ui.discovery.DiscoveryViewModelFactory;
import com.huawei.holosens.ui.discovery.HoloProduceActivity;
import com.huawei.holosens.ui.discovery.HoloSeeWorldActivity;
import com.huawei.holosens.ui.discovery.data.model.VideoBean;
import com.huawei.holosens.ui.discovery.data.model.VideoListBean;
import com.huawei.holosens.ui.discovery.video.adapter.BannerVideoAdapter;
import com.huawei.holosens.ui.discovery.video.adapter.HoloProduceVideoAdapter;
import com.huawei.holosens.ui.discovery.video.adapter.HoloSeeWorldVideoAdapter;
import com.huawei.holosens.ui.home.questionnaire.QuestionnaireDescriptionActivity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.aop.XClickUtil;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;
import com.youth.banner.transformer.RotateYTransformer;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Also acts as the click listener for the retry and "more" buttons, and implements the banner
 * page-change callbacks with empty bodies.
 */
public class VideoFragment extends BaseFragment implements View.OnClickListener, OnPageChangeListener {

    private HoloSeeWorldVideoAdapter holoSeeWorldAdapter;

    private HoloProduceVideoAdapter holoProduceAdapter;

    private DiscoveryViewModel viewModel;

    private BannerVideoAdapter bannerAdapter;

    private SmartRefreshLayout refreshLayout;

    private LinearLayout holoSeeWorldContainer;

    private LinearLayout networkInvalidLayout;

    /**
     * False after a load found no connection or got code 3000, and true after any successful
     * result. onResume reads it to decide whether to reload.
     */
    private boolean networkAvailable = true;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video;
    }

    /**
     * The order matters. Adapters must exist before setupClickListeners attaches item listeners to
     * them. The refresh and retry layouts must be found before any visibility change.
     * observeViewModel assigns viewModel, which loadVideos needs when the device is online.
     */
    @Override
    public void bindView(View view) {
        initRefreshLayout(view);
        initRecyclerViews(view);
        setupBanner(view);
        initNetworkInvalidLayout(view);
        setupClickListeners(view);
        observeViewModel();
        loadVideos();
    }

    /**
     * Handles the retry button, which reruns every load, and the two "more" links, which open the
     * full list screens. Any other view id is only logged.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_retry:
                loadVideos();
                break;
            case R.id.ll_more_see_world:
                startActivity(new Intent(context, HoloSeeWorldActivity.class));
                break;
            case R.id.ll_more_holo_produce:
                startActivity(new Intent(context, HoloProduceActivity.class));
                break;
            default:
                Timber.d("unknown condition");
        }
    }

    private void initNetworkInvalidLayout(View view) {
        networkInvalidLayout = view.findViewById(R.id.ll_network_invalid);
    }

    /**
     * Builds both grids the same way: two columns, no vertical scrolling of their own, and the
     * empty view turned off. Without a scrolling grid, vertical scrolling is left to the enclosing
     * layout.
     */
    private void initRecyclerViews(View view) {
        holoSeeWorldContainer = view.findViewById(R.id.ll_holo_see_world);
        RecyclerView holoSeeWorldRecyclerView = view.findViewById(R.id.rv_holo_see_world);
        holoSeeWorldRecyclerView.setHasFixedSize(true);
        // Overriding canScrollVertically to return false keeps the grid from scrolling vertically
        // on its own.
        GridLayoutManager holoSeeWorldLayoutManager = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        holoSeeWorldRecyclerView.setLayoutManager(holoSeeWorldLayoutManager);
        holoSeeWorldAdapter = new HoloSeeWorldVideoAdapter();
        holoSeeWorldRecyclerView.setAdapter(holoSeeWorldAdapter);
        // Turning off the adapter's empty view means an empty list shows nothing instead of a
        // placeholder.
        holoSeeWorldAdapter.setUseEmpty(false);
        holoSeeWorldAdapter.notifyDataSetChanged();

        RecyclerView holoProducesRecyclerView = view.findViewById(R.id.rv_holo_produce);
        holoProducesRecyclerView.setHasFixedSize(true);
        GridLayoutManager holoProduceLayoutManager = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        holoProducesRecyclerView.setLayoutManager(holoProduceLayoutManager);
        holoProduceAdapter = new HoloProduceVideoAdapter();
        holoProducesRecyclerView.setAdapter(holoProduceAdapter);
        holoProduceAdapter.setUseEmpty(false);
        holoProduceAdapter.notifyDataSetChanged();
    }

    /**
     * The banner starts with an empty list and is filled later by the banner observer. It starts
     * at page 0 without animation, has 6dp rounded corners, a Y-rotation page transformer and a
     * circle indicator. addBannerLifecycleObserver ties it to this fragment's lifecycle.
     */
    public void setupBanner(View view) {
        Banner banner = view.findViewById(R.id.banner);
        bannerAdapter = new BannerVideoAdapter(new ArrayList<>());
        banner.setAdapter(bannerAdapter)
            .setCurrentItem(0, false)
            .addBannerLifecycleObserver(this)
            .setBannerRound(BannerUtils.dp2px(6))
            .addPageTransformer(new RotateYTransformer())
            .setIndicator(new CircleIndicator(getActivity()));
        bannerAdapter.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // A tap is ignored when XClickUtil reports it as a fast click, which prevents
                // stacked launches.
                if (XClickUtil.isFastClick()) {
                    return;
                }

                VideoBean bean = bannerAdapter.getData(position);
                // The item's video type decides the target. Type 1 opens its play URL in
                // WebViewActivity under the item's title. Type 2 opens MediaVideoActivity with a
                // one-item list. Type 4 opens the questionnaire description for its resource id.
                // Every other type does nothing.
                if (bean.getVideoType() == 1) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("web_name", bean.getTitle());
                    intent.putExtra("url", bean.getPlayUrl());
                    startActivity(intent);
                } else if (bean.getVideoType() == 2) {
                    Intent intent = new Intent(context, MediaVideoActivity.class);
                    // MediaVideoActivity takes its items as a parcelable list under "data", so
                    // even a single video is wrapped in a list.
                    ArrayList<VideoBean> data2 = new ArrayList<>();
                    data2.add(bean);
                    intent.putParcelableArrayListExtra("data", data2);
                    startActivity(intent);
                } else if (bean.getVideoType() == 4) {
                    Intent intent = new Intent(context, QuestionnaireDescriptionActivity.class);
                    intent.putExtra("resource_id", bean.getResourceId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Wires the "more" links and the retry button to onClick, and sets the per-item tap handling
     * on both grids.
     */
    private void setupClickListeners(View view) {
        LinearLayout moreSeeWorld = view.findViewById(R.id.ll_more_see_world);
        LinearLayout moreHoloProduce = view.findViewById(R.id.ll_more_holo_produce);
        TextView tvRetry = view.findViewById(R.id.tv_retry);

        moreSeeWorld.setOnClickListener(this);
        moreHoloProduce.setOnClickListener(this);
        tvRetry.setOnClickListener(this);
        holoSeeWorldAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                if (XClickUtil.isFastClick()) {
                    return;
                }
                // "See world" items always open in a web view titled with the section name, never
                // in the media player.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("web_name", getString(R.string.discovery_see_world));
                intent.putExtra("url", holoSeeWorldAdapter.getData().get(position).getPlayUrl());
                startActivity(intent);
            }
        });
        holoProduceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                if (XClickUtil.isFastClick()) {
                    return;
                }
                // The whole "produce" list and the tapped position are passed, so the player can
                // start at the chosen video and move between its neighbours.
                Intent intent = new Intent(context, MediaVideoActivity.class);
                // The cast requires the adapter's backing list to be an ArrayList of Parcelable
                // items at run time.
                intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) holoProduceAdapter.getData());
                intent.putExtra("current_position", position);
                intent.putExtra("title", getString(R.string.discovery_produce));
                startActivity(intent);
            }
        });
    }

    /**
     * A pull-down runs the same loadVideos as the first load and the retry button. The header is
     * set not to show a last-refresh time.
     */
    private void initRefreshLayout(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        ClassicsHeader classicsHeader = view.findViewById(R.id.classicsHeader);
        classicsHeader.setEnableLastTime(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadVideos();
            }
        });
    }

    /**
     * The three observers follow one pattern. Code 3000 switches to the retry layout, and any
     * other failure only ends the refresh as failed. Success shows the content, ends the refresh
     * and fills its adapter. One refresh can therefore call finishRefresh up to three times, and
     * the first result to arrive decides how the header ends.
     */
    private void observeViewModel() {
        viewModel = new ViewModelProvider(this, new DiscoveryViewModelFactory()).get(DiscoveryViewModel.class);
        viewModel.getSeeWorldResult().observe(this, new Observer<ResponseData<VideoListBean>>() {
            @Override
            public void onChanged(ResponseData<VideoListBean> networkResponseData) {
                if (networkResponseData.getCode() != ResponseData.SUCCESS_CODE) {
                    if (networkResponseData.getCode() == 3000) {
                        updateContentVisibility(false);
                    }
                    refreshLayout.finishRefresh(false);
                } else {
                    updateContentVisibility(true);
                    refreshLayout.finishRefresh();
                    List<VideoBean> videos = networkResponseData.getData().getVideos();
                    // A null or empty list hides the whole "see world" section, heading included,
                    // rather than leaving an empty grid. In that case the adapter keeps its old
                    // items.
                    if (videos != null && videos.size() != 0) {
                        holoSeeWorldContainer.setVisibility(View.VISIBLE);
                        holoSeeWorldAdapter.setList(videos);
                    } else {
                        holoSeeWorldContainer.setVisibility(View.GONE);
                    }
                }
            }
        });
        viewModel.getProduceResult().observe(this, new Observer<ResponseData<VideoListBean>>() {
            @Override
            public void onChanged(ResponseData<VideoListBean> networkResponseData) {
                if (networkResponseData.getCode() != ResponseData.SUCCESS_CODE) {
                    if (networkResponseData.getCode() == 3000) {
                        updateContentVisibility(false);
                    }
                    refreshLayout.finishRefresh(false);
                } else {
                    updateContentVisibility(true);
                    refreshLayout.finishRefresh();
                    VideoListBean videoListBean = networkResponseData.getData();
                    // Unlike "see world", this section stays visible and takes whatever list
                    // arrives.
                    holoProduceAdapter.setList(videoListBean.getVideos());
                }
            }
        });
        viewModel.getBannerResult().observe(this, new Observer<ResponseData<VideoListBean>>() {
            @Override
            public void onChanged(ResponseData<VideoListBean> networkResponseData) {
                if (networkResponseData.getCode() != ResponseData.SUCCESS_CODE) {
                    if (networkResponseData.getCode() == 3000) {
                        updateContentVisibility(false);
                    }
                    refreshLayout.finishRefresh(false);
                } else {
                    updateContentVisibility(true);
                    refreshLayout.finishRefresh();
                    VideoListBean videoListBean = networkResponseData.getData();
                    // Questionnaire entries are dropped from the banner when questionnaires are disabled.
                    if (!AppUtils.isQuestionnaireEnabled()) {
                        // Example: 10 banner items, two of them type 4, leave 8 items, and the
                        // total is then set to 8 to match the filtered list.
                        List<VideoBean> videos = new ArrayList<>();
                        for (VideoBean video : videoListBean.getVideos()) {
                            if (video.getVideoType() != 4) {
                                videos.add(video);
                            }
                        }
                        videoListBean.setVideos(videos);
                        videoListBean.setTotal(videos.size());
                    }
                    // The banner adapter is given the new list, and notifyDataSetChanged is called
                    // explicitly so the carousel redraws.
                    bannerAdapter.setDatas(videoListBean.getVideos());
                    bannerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Retries each time the fragment resumes while the last known state was unavailable, so
     * returning after reconnecting refreshes the screen. When the state is available, nothing is
     * reloaded here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!networkAvailable) {
            loadVideos();
        }
    }

    /**
     * Offline, no request is made. The retry layout is shown instead, and networkAvailable is
     * cleared so the next onResume tries again. Online, all three sections are requested at once
     * with the arguments (1, 6), (1, 6) and (1, 10), and each result comes back through its own
     * observer.
     */
    private void loadVideos() {
        if (!NetWorkUtil.isNetworkConnected()) {
            updateContentVisibility(false);
            return;
        }
        viewModel.loadSeeWorld(1, 6);
        viewModel.loadProduce(1, 6);
        viewModel.loadBanner(1, 10);
    }

    /**
     * The retry layout and the refresh layout, which holds all content, are always shown one at a
     * time. The flag is stored before the views change so that onResume sees the latest state.
     */
    private void updateContentVisibility(boolean available) {
        networkAvailable = available;
        if (available) {
            networkInvalidLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            networkInvalidLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The three OnPageChangeListener callbacks do nothing here.
     */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


}
