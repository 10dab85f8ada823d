/*
 * Plays a stream of bitmaps as an animation on a SurfaceView. Callers queue frames with addImg,
 * each with its own delay. A background DrawThread takes the head of the synchronized bitMapCaches
 * list, waits that frame's delay, and draws it through onDraw, which removes and recycles the
 * frame. The DrawThread is started in surfaceCreated and told to stop in surfaceDestroyed.
 * startVideo and stopVideo empty the queue and show or hide the progress layout. The first frame
 * drawn after startVideo posts a callback that hides the progress layout and notifies the
 * load-complete listener.
 */
package com.veldetra.shikesweet.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.veldetra.utils.CalcViewUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 核心显示动画的View
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback
{
	private Context context;
	private OnVideoLoadCompleteListener mVideoLoadCompleteListener;
	private SurfaceHolder holder;
	private RelativeLayout rl_progress;
	private int width;
	private int height;
	/** 执行绘图的线程 */
	private DrawThread drawThread;
	/** 图片集合 */
	private List<ImgModel> bitMapCaches = Collections.synchronizedList(new ArrayList<ImgModel>());
	/** 开始播放标志 */
	private boolean isStart;
	/** 是否可以播放 */
	private boolean isCanPlay;
	/**
	 * Frame delay in milliseconds, read and written only by the draw thread; it keeps its last
	 * value when a frame's own interval is outside 1..100, and it stays 0 (no wait) until a valid
	 * interval arrives.
	 */
	private int timeInterval;

	/**
	 * 在一块View中显示动画
	 * @param context
	 * @param rl_progress
	 */
	public VideoView(Context context, RelativeLayout rl_progress)
	{
		super(context);
		this.rl_progress = rl_progress;
		this.context = context;
		// RGBA_8888 is set so that the CLEAR paint in clear() leaves transparent pixels instead of
		// black.
		holder = getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.RGBA_8888);
	}

	/**
	 * 初始化宽和高
	 * @param w
	 * @param h
	 */
	public void init(int w, int h)
	{
		// These become the scaling targets in onDraw and stay 0 until this is called.
		this.width = w;
		this.height = h;
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
		// Any frames queued before the surface existed are dropped, and the fresh surface is wiped
		// before the thread starts drawing.
		clear();
		drawThread = new DrawThread(holder);
		drawThread.isRun = true;
		drawThread.start();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		clear();
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// The loop in run() only checks isRun between iterations, so one more frame may still be
		// drawn after this.
		drawThread.isRun = false;
		drawThread = null;
		clear();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (bitMapCaches != null && bitMapCaches.size() > 0 && !bitMapCaches.isEmpty())
		{
			ImgModel cache = null;
			// The emptiness check is repeated under the list lock because addImg or clear may
			// empty the list after the unlocked check.
			synchronized (bitMapCaches)
			{
				if (!bitMapCaches.isEmpty())
					cache = bitMapCaches.remove(0);
			}
			if (cache == null)
				return;
			Bitmap gBitmap = cache.bitmap;
			if ((gBitmap != null) && !gBitmap.isRecycled())
			{
				// Each axis is scaled separately from bitmap size to view size, so the aspect
				// ratio is not kept.
				Matrix matrix = new Matrix();
				float scx = CalcViewUtil.calcScaling(gBitmap.getWidth(), this.width);
				float scy = CalcViewUtil.calcScaling(gBitmap.getHeight(), this.height);
				matrix.postScale(scx, scy);
				canvas.drawBitmap(gBitmap, matrix, null);
				// The frame is used only once, so its memory is freed right after drawing.
				if ((gBitmap != null) && !gBitmap.isRecycled())
					gBitmap.recycle();
				// 播放状态改为可播放状态
				if (!isCanPlay)
				{
					// isCanPlay works as a one-shot latch: only the first frame drawn after
					// startVideo reaches this branch, until startVideo resets it.
					isCanPlay = true;
					HandleItem item = new HandleItem();
					item.handleCallBack = new HandleItem.HandleCallBack()
					{

						@Override
						public void Update()
						{
							// 隐藏加载页面
							if (rl_progress != null && rl_progress.getVisibility() == View.VISIBLE)
								rl_progress.setVisibility(View.GONE);
							// 触发播放加载完毕回调事件
							if (mVideoLoadCompleteListener != null)
								mVideoLoadCompleteListener.videoLoadComplete();
						}

						@Override
						public void Get()
						{
						}
					};
					// 通过默认的handler发送需要执行的事件
					HandleUtil.getInstance(context).executeHandleItem(item);
				}
			}
		}
	}

	// 缓存中的图片数量
	public int getCachesSize()
	{
		if (bitMapCaches != null)
		{
			return bitMapCaches.size();
		}
		return 0;
	}

	/**
	 * 添加一张图片
	 * @param bm 图像
	 * @param time_interval 时间间隔
	 * @return 返回size
	 */
	public synchronized int addImg(Bitmap bm, int time_interval)
	{
		ImgModel i_Model = new ImgModel();
		i_Model.bitmap = bm;
		i_Model.timeInterval = time_interval;
		bitMapCaches.add(i_Model);
		int size = bitMapCaches.size();
		// 控制内存占用
		if (bitMapCaches.size() > 9)
		{
			int nBufferSize = bitMapCaches.size();
			for (int i = nBufferSize - 1; i > 0; i--)
			{
				if ((i % 3) == 0 && i > 0)
				{
					bitMapCaches.remove(i);
					System.gc();
				}
			}
		}
		return size;
	}

	public void startVideo()
	{
		// Reset on every call, so the next drawn frame fires the load-complete callback again even
		// if playback was already started.
		isCanPlay = false;
		if (!isStart)
		{
			clear();
			isStart = true;
			if (rl_progress != null && rl_progress.getVisibility() == View.GONE)
				rl_progress.setVisibility(View.VISIBLE);
		}
	}

	public void stopVideo()
	{
		if (isStart)
		{
			isStart = false;
			clear();
			if (rl_progress != null && rl_progress.getVisibility() == View.VISIBLE)
				rl_progress.setVisibility(View.GONE);
		}
	}

	/**
	 * 判断是否可以播放
	 * @return
	 */
	public boolean isCanPlay()
	{
		return this.isCanPlay;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// 忽略父类抛出的参数异常
		try
		{
			super.onTouchEvent(event);
		}
		catch (IllegalArgumentException e)
		{
		}
		// Returning false means the view never consumes touches, so later events of the gesture
		// are not delivered here.
		return false;
	}

	/**
	 * 设置播放加载完毕回调接口
	 * @param listener
	 */
	public void setOnVideoLoadCompleteListener(OnVideoLoadCompleteListener listener)
	{
		mVideoLoadCompleteListener = listener;
	}

	/**
	 * 清除内容
	 */
	private void clear()
	{
		// 先将图片集合清空
		bitMapCaches.clear();
		// lockCanvas returns null when the surface is not ready, and then only the list is
		// cleared.
		Canvas canvas = holder.lockCanvas();
		if (canvas != null)
		{
			Paint paint = new Paint();
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawPaint(paint);
			paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC));
			invalidate();
			holder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * 管理控制画图的线程
	 */
	private class DrawThread extends Thread
	{
		private SurfaceHolder holder;
		public boolean isRun = false;

		public DrawThread(SurfaceHolder holder)
		{
			this.holder = holder;
		}

		@Override
		public void run()
		{
			// The draw loop peeks at the head frame without removing it; onDraw removes it only
			// after the delay has passed.
			while (isRun)
			{
				Canvas canvas = null;
				try
				{
					ImgModel i_model;
					if (bitMapCaches != null && bitMapCaches.size() > 0 && !bitMapCaches.isEmpty())
					{
						synchronized (bitMapCaches)
						{
							i_model = bitMapCaches.isEmpty() ? null : bitMapCaches.get(0);
						}
						// Example: a frame with interval 40 sets the delay to 40 ms; a later frame
						// with 0 or 150 leaves it at 40.
						if (i_model != null && i_model.timeInterval > 0 && i_model.timeInterval <= 100 && i_model.timeInterval != timeInterval)
							timeInterval = i_model.timeInterval;
						if (timeInterval > 0)
							sleep(timeInterval);
						synchronized (holder)
						{
							// Locking on the holder serialises drawing with other users of the
							// same holder; onDraw is called directly rather than through the view
							// system.
							canvas = holder.lockCanvas();
							if (canvas != null)
							{
								onDraw(canvas);
							}
						}
					}
					else
						sleep(20);// 没有图片时暂停
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				finally
				{
					// Posting in finally releases the canvas even when the sleep is interrupted.
					if (canvas != null)
						holder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}

	/**
	 * 图片实体对象
	 */
	private class ImgModel
	{
		/** 图片bitmap对象 */
		private Bitmap bitmap;
		/** 绘制时间间隔 */
		private int timeInterval;
	}

	/**
	 * 播放初始化完毕监听器
	 *  */
	public interface OnVideoLoadCompleteListener
	{
		public void videoLoadComplete();
	}

}
