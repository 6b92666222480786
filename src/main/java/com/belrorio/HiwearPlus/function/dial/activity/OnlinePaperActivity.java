/*
 * getPaperList fills the grid from a single unpaged request, and pull-to-refresh repeats it.
 * choose() downloads picture and payload together with Flowable.zip, so save runs only once both
 * bodies have arrived; an error in either download or in save shows the network toast and keeps
 * the screen open. The base dialog covers the whole download, and the disposable lets onDestroy
 * cancel it.
 */
package com.belrorio.HiwearPlus.function.dial.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.network.bean.OwnerDialDetailBean;
import com.belrorio.HiwearPlus.network.schedulers.SchedulerProvider;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.BitmapUtils;
import com.belrorio.HiwearPlus.utils.SignUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ys.module.toast.ToastTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

/**
 * The online wallpapers of the DIY face that the server has for the watch. A choice becomes the
 * face's next background as WatchFaceEditActivity reads it back: the picture as the 24-bit BMP
 * "files/watch face/<seconds>Temp.bmp", its name in key_watch_face_paper_temp (a quarter turn for
 * the landscape shape 4, as the editor keeps pictures), and the payload exactly as the server
 * sends it, as text, in "files/watch face/watchBg.bin"; the screen then returns RESULT_OK.
 */
public class OnlinePaperActivity extends BaseActivity {
    private SwipeRefreshLayout refreshLayout;
    private BaseQuickAdapter<OwnerDialDetailBean, BaseViewHolder> adapter;
    /**
     * Holds the latest choose() download so onDestroy can cancel it.
     */
    private Disposable disposable;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_more_dial;
    }

    @Override
    protected void init() {
        TitleBar titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle(R.string.text_online_wallpaper, Color.WHITE);
        titleBar.setLeftImage(R.mipmap.icon_back);
        titleBar.setTitleBackgroundRes(R.mipmap.icon_hiwear_title_bg);
        refreshLayout = findViewById(R.id.my_dial_refresh_view);
        // Refresh refetches the whole list.
        refreshLayout.setOnRefreshListener(this::getPaperList);
        adapter = new BaseQuickAdapter<OwnerDialDetailBean, BaseViewHolder>(R.layout.item_dial_see_more, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder holder, OwnerDialDetailBean bean) {
                holder.setText(R.id.item_dial_see_more_title_tv, bean.getTitle());
                Glide.with(getContext()).load(bean.getThumb()).into((ImageView) holder.getView(R.id.item_dial_see_more_img));
            }
        };
        // The tapped position's item is passed on to choose().
        adapter.setOnItemClickListener((a, v, position) -> choose(adapter.getItem(position)));
        RecyclerView recyclerView = findViewById(R.id.dial_more_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        getPaperList();
    }

    private void getPaperList() {
        Map<String, String> queryMap = Constans.getPubQueryMap();
        // Only resolution and shape are sent, without the feature and format filters the dial
        // lists use.
        queryMap.put("rid", String.valueOf(BleDataUtils.deviceResolutionRatio));
        queryMap.put("shape", String.valueOf(BleDataUtils.deviceScreenShape));
        // Signed last so the sign covers both filters.
        queryMap.put("sign", SignUtils.getSign(queryMap, true));
        NetWorkManager.toSubscribe(NetWorkManager.getRequest().getPaperList(queryMap), list -> {
            refreshLayout.setRefreshing(false);
            // setList replaces the whole grid.
            adapter.setList(list);
        }, throwable -> {
            refreshLayout.setRefreshing(false);
            ToastTool.showNormalLong(this, R.string.net_error);
        });
    }

    private void choose(OwnerDialDetailBean bean) {
        dialog.show("");
        // Zip pairs one emission from each download, so save sees both bodies or the chain fails.
        disposable = Flowable.zip(NetWorkManager.getRequest().download(bean.getThumb()), NetWorkManager.getRequest().download(bean.getBin_file()),
                        (picture, payload) -> {
                            // The picture is kept as raw bytes and the payload as text, which save
                            // writes back as UTF-8.
                            save(picture.bytes(), payload.string());
                            return true;
                        })
                .toObservable()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(saved -> {
                    dialog.cancel();
                    setResult(RESULT_OK);
                    finish();
                }, throwable -> {
                    dialog.cancel();
                    ToastTool.showNormalLong(this, R.string.net_error);
                });
    }

    private void save(byte[] picture, String payload) throws IOException {
        // decodeByteArray returns null for bytes it cannot decode, and the calls that follow then
        // throw, so the choice ends in the error toast.
        Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
        if (BleDataUtils.deviceScreenShape == 4) {
            bitmap = BitmapUtils.rotateBitmap(bitmap, 90);
        }
        // Width and height are read after the turn, so the header matches the rotated picture.
        byte[] pixels = BitmapUtils.addBMP_RGB_888(BitmapUtils.getPicturePixel(bitmap), bitmap.getWidth(), bitmap.getHeight());
        // 54 bytes make room for the 14-byte file header and the 40-byte info header; 38400 pixel
        // bytes give a 38454-byte file.
        byte[] bmp = new byte[54 + pixels.length];
        // The file header carries the total length and the 54-byte offset to the pixels and fills
        // bytes 0 to 13.
        System.arraycopy(BitmapUtils.addBMPImageHeader(bmp.length, 54), 0, bmp, 0, 14);
        // The info header fills bytes 14 to 53.
        System.arraycopy(BitmapUtils.addBMPImageInfosHeader(bitmap.getWidth(), bitmap.getHeight(), pixels.length), 0, bmp, 14, 40);
        System.arraycopy(pixels, 0, bmp, 54, pixels.length);
        // Milliseconds divided by 1000 give whole seconds: 1700000000123 becomes "1700000000Temp",
        // so two choices in the same second share a name.
        String name = System.currentTimeMillis() / 1000 + "Temp";
        BitmapUtils.saveAsBmpPic(bmp, getFilesDir() + "/watch face", name);
        // Overwritten on every choice; try-with-resources closes the stream even when the write
        // fails.
        try (FileOutputStream out = new FileOutputStream(new File(getFilesDir() + "/watch face/watchBg.bin"))) {
            out.write(payload.getBytes(StandardCharsets.UTF_8));
        }
        // Stored only after both files are written, so an earlier failure leaves the previous name
        // in place.
        SpUtils.saveData("key_watch_face_paper_temp", name);
    }

    @Override
    protected void onDestroy() {
        if (disposable != null && !disposable.isDisposed()) {
            // Cancels downloads still in flight, together with the save that would follow them.
            disposable.dispose();
        }
        super.onDestroy();
    }
}
