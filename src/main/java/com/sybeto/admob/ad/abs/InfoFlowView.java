/*
 * Builds the view trees for several ad card styles in code: one full-width image, a title over
 * three images, an image beside text, text over a large image with a source label, an inflated
 * host layout, an icon beside two text lines, and a title over a three- or six-image grid. Each
 * builder starts its image loads through Glide or the IVLoad singleton and sends AdReportUtil's
 * display report only from a load callback, so a card whose image never loads reports nothing.
 * Cell sizes come from the bInfo field, which initInfo fills from an image's on-disk copy;
 * builders that read bInfo without calling initInfo use whatever the latest call left there.
 * Several builders also replace and share the ly field.
 */
package com.sybeto.admob.ad.abs;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sybeto.admob.ad.utils.TypeValueUtil;
import com.sybeto.admob.imageloader.IVLoad;
import com.sybeto.admob.imageloader.ImgSizeUtil;
import com.sybeto.admob.imageloader.Md5Util;
import com.sybeto.admob.imageloader.Setting;
import com.sybeto.admob.network.model.AdInfo;
import com.sybeto.admob.network.model.BitmapInfo;
import com.sybeto.admob.utils.AdReportUtil;
import com.sybeto.admob.utils.DensityUtil;
import com.sybeto.admob.utils.IyLog;

import java.io.File;

/**
 * Extends FrameLayout, but no builder adds children to this view itself; each returns a newly
 * built tree for the caller to attach.
 */
public class InfoFlowView extends FrameLayout {

	/**
	 * View made by the latest imageOnly call; imageOnly's listener reads this field when the image
	 * arrives, not when the request starts.
	 */
	private ImageView iv;
	/**
	 * Params object replaced with a new instance at the start of imageOnly, threePic, picAndText,
	 * textAndPic and TipAndPic, and handed to several views in each.
	 */
	private RelativeLayout.LayoutParams ly;
	/**
	 * Pixel size of the image last measured by initInfo; sizing code divides by its width or
	 * height to keep an image's aspect ratio.
	 */
	private BitmapInfo bInfo;
	
	public InfoFlowView(Context context) {
		super(context);
	}
	
	/**
	 * Resets bInfo to a new BitmapInfo, then, if the image exists under Setting.IMG_PATH_DIR with
	 * the MD5 of its URL as file name, replaces it with the size read from that file. With no
	 * file, bInfo keeps whatever defaults BitmapInfo gives.
	 */
	public void initInfo(String imgUrl){
		bInfo = new BitmapInfo();
		File file = new File(Setting.IMG_PATH_DIR, Md5Util.md5(imgUrl));
		IyLog.i("file : " + file.getAbsolutePath());
		if(file.exists()){
			bInfo = ImgSizeUtil.getImagesize(file.getAbsolutePath());
		}
	}
	
	/**
	 * Returns a crop-scaled image view whose height is fixed only once Glide delivers the image,
	 * scaled to the screen width less 6 px by bInfo's ratio. bInfo is not refreshed here, so it
	 * holds the size from the latest initInfo call.
	 */
	public View imageOnly(final Context context, String imageUrl,final AdInfo curInfo){
		IyLog.i("imageUrl : " + imageUrl);
		ly = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Glide.with(context).load(imageUrl).listener(
						new RequestListener<String, GlideDrawable>() {

							@Override
							public boolean onResourceReady(
									GlideDrawable resource, String model,
									Target<GlideDrawable> target,
									boolean isFromMemoryCache,
									boolean isFirstResource) {
								AdReportUtil.adDisplayReport(context,
										curInfo);
								IyLog.i("------------ ");
								// Example: a 1080 px wide screen gives 1074; with bInfo 600 wide
								// and 300 high, the height is 1074 * 300 / 600 = 537 px. The float
								// width keeps the division from truncating before the cast.
								float ori_width = context.getResources().getDisplayMetrics().widthPixels - 3 * 2;
								int height = (int)(ori_width * bInfo.getHeight() / bInfo.getWidth());
								IyLog.i("image w : " + bInfo.getHeight() + " | h : " + bInfo.getWidth());
								ly.height = height;
								iv.setLayoutParams(ly);
								// Returning false lets Glide go on to put the drawable into iv
								// itself.
								return false;
							}
							
							@Override
							public boolean onException(Exception e, String model,
									Target<GlideDrawable> target, boolean isFirstResource) {
								// Returning false leaves failure handling to Glide, and no display
								// report is sent for a failed load.
								return false;
							}

						}
						).into(iv);
		return iv;
	}
	
	/**
	 * Builds a vertical card with a one-line centred title over a row of three images. The row and
	 * the images get their final size only when the first image finishes, and the second and third
	 * loads start from that callback.
	 */
	public View threePic(final Context context, String title,final String picUrl1, final String picUrl2, final String picUrl3,final AdInfo curInfo) {
		IyLog.i("title : " + title);
		IyLog.i("url1 : " + picUrl1);
		IyLog.i("url2 : " + picUrl2);
		IyLog.i("url3 : " + picUrl3);
		ly = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout cly = new LinearLayout(context);
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
		cly.setOrientation(LinearLayout.VERTICAL);
		cly.setBackgroundColor(Color.TRANSPARENT);
		cly.setLayoutParams(ly);
		
		final TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		// ly has already been handed to cly, and these margins are set on that same object.
		ly.setMargins(margin, 0, margin, margin);
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER);
		tv.setMaxLines(1);
		tv.setText(title);
		// Added without params, so the LinearLayout gives the title its default wrap-content
		// params.
		cly.addView(tv);
		
		LinearLayout.LayoutParams lym = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout cplly = new LinearLayout(context);
		cplly.setOrientation(LinearLayout.HORIZONTAL);
		lym.setMargins(margin, 0, margin, margin);
		// lym is the row's own params. The callback also hands it to all three images, so the
		// weight and height set there change the row too.
		cplly.setLayoutParams(lym);
		
		ImageView contentImage = new ImageView(context);
		ImageView contentImage1 = new ImageView(context);
		ImageView contentImage2 = new ImageView(context);
		
		// The three images are added to the row right away with default params, and this callback
		// resizes them once the first image is ready.
		IVLoad.getInstance().loadIVwithCb(picUrl1, contentImage, new IVLoad.PicCb() {
			
			@Override
			public void onFinish() {
				// Refreshes bInfo from the cached file of the first URL, so all three cells take
				// that one image's ratio.
				initInfo(picUrl1);
				AdReportUtil.adDisplayReport(context, curInfo);
				// Screen width is divided by 3 in integer math before the float cast. For example,
				// 1080 px gives 360, and a 300 by 200 image gives 360 * 200 / 300 = 240 px height.
				final int orig_height = (int) ((float) (context.getResources().getDisplayMetrics().widthPixels / 3) * bInfo.getHeight() / bInfo.getWidth());
				// Each image has MATCH_PARENT width and weight 1, so LinearLayout splits the row
				// into three equal cells.
				lym.weight = 1;
				contentImage.setScaleType(ScaleType.CENTER_CROP);
				contentImage.setLayoutParams(lym);
				contentImage1.setScaleType(ScaleType.CENTER_CROP);
				contentImage1.setLayoutParams(lym);
				IVLoad.getInstance().loadIV(picUrl2, contentImage1);
				
				contentImage2.setScaleType(ScaleType.CENTER_CROP);
				contentImage2.setLayoutParams(lym);
				IVLoad.getInstance().loadIV(picUrl3, contentImage2);
				
				
				lym.height = orig_height;
				
				// Params are set again after the height change because setLayoutParams asks each
				// view to lay out anew, which a change made in place does not.
				contentImage.setLayoutParams(lym);
				contentImage1.setLayoutParams(lym);
				contentImage2.setLayoutParams(lym);
			}
		});
		cplly.addView(contentImage);
		cplly.addView(contentImage1);
		cplly.addView(contentImage2);
		cly.addView(cplly);
		return cly;
	}
	
	/**
	 * Builds a horizontal card with an image on the left and up to two text lines on the right.
	 * The image's size and margins are applied when Glide delivers it.
	 */
	public View picAndText(final Context context, String text, final String picUrl, final AdInfo curInfo) {
		IyLog.i("text : " + text);
		IyLog.i("picUrl : " + picUrl);
		ly = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout cly = new LinearLayout(context);
		cly.setOrientation(LinearLayout.HORIZONTAL);
		cly.setBackgroundColor(Color.TRANSPARENT);
		cly.setLayoutParams(ly);
		
		
		// Width stays WRAP_CONTENT until the callback replaces it with a size derived from bInfo.
		final LinearLayout.LayoutParams lym = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		final ImageView contentImage = new ImageView(context);
		Glide.with(context).load(picUrl).listener(
				new RequestListener<String, GlideDrawable>() {

					@Override
					public boolean onResourceReady(
							GlideDrawable resource, String model,
							Target<GlideDrawable> target,
							boolean isFromMemoryCache,
							boolean isFirstResource) {
						
						AdReportUtil.adDisplayReport(context, curInfo);
						// 6 dp converted to pixels for the current density, used on all four sides
						// of the image.
						int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
						lym.setMargins(margin, margin, margin, margin);
						contentImage.setScaleType(ScaleType.CENTER_CROP);
						int orig_height = TypeValueUtil.dip2px(context, 63);
						lym.height = orig_height;
						// Keeps bInfo's aspect ratio at the fixed height: for a 189 px height and
						// a 400 by 200 image, 189 / 200 * 400 = 378 px. bInfo is not refreshed in
						// this method, so it holds the size from the latest initInfo call.
						lym.width = (int)((float)orig_height / bInfo.getHeight() * bInfo.getWidth());
						IyLog.i("lym.width : " + lym.width + "bInfo.getWidth()---" + bInfo.getWidth() + "---bInfo.getHeight()---" + bInfo.getHeight()+"----ori_height"+orig_height);
						contentImage.setLayoutParams(lym);
						return false;
					}
					
					@Override
					public boolean onException(Exception e, String model,
							Target<GlideDrawable> target, boolean isFirstResource) {
						return false;
					}

				}
				).into(contentImage);
		
		cly.addView(contentImage);
		
		
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setTextColor(Color.parseColor("#3A3A3A"));
		tv.setMaxLines(2);
		tv.setText(text);
		// Left padding of 13 dp separates the text from the image, and 6 dp at the top lines it up
		// with the image's top margin.
		tv.setPadding(TypeValueUtil.dip2px(context, 13), TypeValueUtil.dip2px(context, 6), 0, 0);
		// tv is given ly, which asks for full width and wrap-content height.
		tv.setLayoutParams(ly);
		cly.addView(tv);
		return cly;
	}
	
	/**
	 * Builds a card with up to two text lines on top, a half-screen-high image below and the ad
	 * source in grey under it, placed by RelativeLayout rules that point at fixed view ids.
	 * curInfo is dereferenced for the source label, so it must not be null.
	 */
	public View textAndPic(final Context context, String text, final String picUrl, final AdInfo curInfo) {
		IyLog.i("text : " + text);
		IyLog.i("picUrl" + picUrl);
		ly = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        RelativeLayout layout_container = new RelativeLayout(context);
        layout_container.setBackgroundColor(Color.TRANSPARENT);
		// Margins of 3 dp at the sides and 6 dp at the bottom, set on ly before the container
		// takes it.
		ly.leftMargin = TypeValueUtil.dip2px(context, 3);
		ly.rightMargin = TypeValueUtil.dip2px(context, 3);
		ly.bottomMargin = TypeValueUtil.dip2px(context,6);

		layout_container.setLayoutParams(ly);
		
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setTextColor(Color.BLACK);
		tv.setMaxLines(2);
		tv.setGravity(Gravity.FILL);
		// The addView call below hands tv text_ly, which replaces these params.
		tv.setLayoutParams(ly);
		tv.setText(text);

		RelativeLayout.LayoutParams text_ly=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		text_ly.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layout_container.addView(tv,text_ly);

        // The id must be set before pic_ly's BELOW rule reads it two lines down. 1100 and 1101
        // only need to differ from each other within this container.
        tv.setId(1100);

        final RelativeLayout.LayoutParams pic_ly = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final ImageView contentImage = new ImageView(context);
        pic_ly.addRule(RelativeLayout.BELOW, tv.getId());
        contentImage.setScaleType(ScaleType.CENTER_CROP);

        RequestListener listener;
		Glide.with(context).load(picUrl).listener(
				listener = new RequestListener<String, GlideDrawable>() {
					
					@Override
					public boolean onResourceReady(
							GlideDrawable resource, String model,
							Target<GlideDrawable> target,
							boolean isFromMemoryCache,
							boolean isFirstResource) {
						if(curInfo != null){
							AdReportUtil.adDisplayReport(context, curInfo);
						}
						// Half the screen width, whatever the image's own ratio: a 1080 px screen
						// gives a 540 px high image. An 8 dp top margin separates it from the
						// text.
						int orig_height = context.getResources().getDisplayMetrics().widthPixels * 1/2;
						pic_ly.height = orig_height;
                        pic_ly.topMargin = TypeValueUtil.dip2px(context,8);
                        contentImage.setBackgroundColor(Color.BLACK);
                        contentImage.setLayoutParams(pic_ly);
						return false;
					}
					
					@Override
					public boolean onException(Exception e, String model,
							Target<GlideDrawable> target, boolean isFirstResource) {
						return false;
					}

				}
				).into(contentImage);
		layout_container.addView(contentImage,pic_ly);
        // Set before sort_ly's BELOW rule reads this id for the source label.
        contentImage.setId(1101);

		TextView appSource = new TextView(context);
        appSource.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        appSource.setMaxLines(1);
        appSource.setGravity(Gravity.FILL);
        appSource.setTextColor(Color.parseColor("#808080"));
        appSource.setText(curInfo.getAdSource());

        RelativeLayout.LayoutParams sort_ly=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The label is tied to the left edge, to the bottom of the container and to the area below
		// the image.
		sort_ly.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		sort_ly.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		sort_ly.addRule(RelativeLayout.BELOW, contentImage.getId());
        sort_ly.topMargin=TypeValueUtil.dip2px(context,6);
        layout_container.addView(appSource, sort_ly);

		return layout_container;
	}

	/**
	 * Inflates a layout named flowview, looked up by name at runtime in the host app's package, so
	 * the host must ship that layout with the ids ad_flowview_image, ad_flowview_title and
	 * ad_flowview_tip. The tip line shows curInfo's ad source, so curInfo must not be null.
	 */
	public View picAndTip(final Context context, String title,String tips,String picUrl, final AdInfo curInfo) {
		View view = LayoutInflater
				.from(context)
				.inflate(
						context.getResources().getIdentifier("flowview", "layout", context.getPackageName()),
						null, false);
		final ImageView image = view.findViewById(
				context.getResources().getIdentifier("ad_flowview_image", "id", context.getPackageName()));
		TextView contentTitle = view
				.findViewById(context.getResources().getIdentifier("ad_flowview_title", "id", context.getPackageName()));
		TextView contentTip = view
				.findViewById(context.getResources().getIdentifier("ad_flowview_tip", "id", context.getPackageName()));
		Glide.with(context).load(picUrl).listener(
						new RequestListener<String, GlideDrawable>() {
							
							@Override
							public boolean onResourceReady(
									GlideDrawable resource, String model,
									Target<GlideDrawable> target,
									boolean isFromMemoryCache,
									boolean isFirstResource) {
								if(curInfo != null){
									// Logs the inflated view's measured size when the image
									// arrives. Both values read 0 if the view has not been
									// measured yet.
									Log.e("yys","inflateView = h == " + view.getMeasuredHeight());
									Log.e("yys","inflateView = w == " + view.getMeasuredWidth());
									AdReportUtil.adDisplayReport(context, curInfo);
								}
								return false;
							}
							
							@Override
							public boolean onException(Exception e, String model,
									Target<GlideDrawable> target, boolean isFirstResource) {
								return false;
							}

						}
						).into(image);
		contentTitle.setText(title);
		contentTip.setText(curInfo.getAdSource());
		return view;
	}

	/**
	 * Builds a row with a fixed-size icon on the left and a column of title and tip to its right.
	 * The icon's size and margins are applied only after IVLoad finishes. The display report is
	 * skipped when curInfo is null, and this method does not dereference curInfo anywhere else.
	 */
	public View TipAndPic(final Context context, String title,String tips,final String picUrl, final AdInfo curInfo) {
		IyLog.i("text : " + title);
		IyLog.i("tips : " + tips);
		IyLog.i("picUrl" + picUrl);
		ly = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout cly = new RelativeLayout(context);
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
		cly.setLayoutParams(ly);
		int height,width;
		// Only the host package named here gets a square 70x70 dp icon, while all others get a
		// 108x70 dp icon.
		if(context.getApplicationContext().getPackageName().equals("com.qm.market")){
			height=TypeValueUtil.dip2px(context,70);
			width=TypeValueUtil.dip2px(context,70);

		}else{
			height=TypeValueUtil.dip2px(context,70);
			width=TypeValueUtil.dip2px(context,108);
		}
		final RelativeLayout.LayoutParams clIoc = new RelativeLayout.LayoutParams(width, height);
		final ImageView contentImage = new ImageView(context);
		contentImage.setScaleType(ScaleType.CENTER_CROP);
		// A 6 dp margin on every side of the icon, applied together with its size in the callback.
		clIoc.setMargins(margin,margin,margin,margin);
		clIoc.addRule(RelativeLayout.ALIGN_LEFT);

		IVLoad.getInstance().loadIVwithCb(picUrl, contentImage, new IVLoad.PicCb() {
			
			@Override
			public void onFinish() {
				initInfo(picUrl);
				if(curInfo != null){
					AdReportUtil.adDisplayReport(context, curInfo);
				}
				// Until this runs, the icon keeps the default params it got from addView below.
				contentImage.setLayoutParams(clIoc);
			}
		});
		
		cly.addView(contentImage);
		
		final RelativeLayout.LayoutParams tlIoc = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout ccly = new LinearLayout(context);

		tlIoc.setMargins(margin,0,margin,margin);
		// The id lets the text column's RIGHT_OF rule find the icon, and it is set before getId is
		// read on the next line.
		contentImage.setId(1000);
		tlIoc.addRule(RelativeLayout.RIGHT_OF,contentImage.getId());
		ccly.setOrientation(LinearLayout.VERTICAL);
		ccly.setLayoutParams(tlIoc);
		
		LinearLayout.LayoutParams tvIoc = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Title and tip each get a 7 dp top margin inside the vertical column.
		tvIoc.setMargins(0, DensityUtil.dip2px(context, 7), 0, 0);
		TextView tv_title= new TextView(context);
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv_title.setTextColor(Color.BLACK);
		tv_title.setMaxLines(1);
		tv_title.setText(title);
		
		LinearLayout.LayoutParams ttIoc = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ttIoc.setMargins(0, DensityUtil.dip2px(context, 7), 0, 0);
		TextView tv_tip= new TextView(context);
		tv_tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv_tip.setTextColor(Color.BLACK);
		tv_tip.setMaxLines(1);
		tv_tip.setText(tips);
		ccly.addView(tv_title, tvIoc);
		ccly.addView(tv_tip, ttIoc);
		
		cly.addView(ccly);
		return cly;
	}

	/**
	 * Works like threePic, but with a two-line title, a 6 dp bottom margin on the card and the ad
	 * source label under the image row. curInfo is dereferenced for that label, so it must not be
	 * null.
	 */
	public View threePicAndText(final Context context, String title,final String picUrl, final String picUrl1,final String picUrl2, final AdInfo curInfo) {
		IyLog.i("text : " + title);
		IyLog.i("picUrl1 : " + picUrl);
		IyLog.i("picUrl2 : " + picUrl1);
		IyLog.i("picUrl3 : " + picUrl2);
		final LinearLayout.LayoutParams llIoc = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout pcly = new LinearLayout(context);
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
		pcly.setOrientation(LinearLayout.VERTICAL);
		pcly.setBackgroundColor(Color.TRANSPARENT);
		llIoc.setMargins(0,0,0,TypeValueUtil.dip2px(context, 6));
		pcly.setLayoutParams(llIoc);

		LinearLayout.LayoutParams pc_tv_ly = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final TextView tv_title= new TextView(context);
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv_title.setTextColor(Color.BLACK);
		tv_title.setMaxLines(2);
		tv_title.setText(title);
		pc_tv_ly.setMargins(margin,0,margin,margin);
		pcly.addView(tv_title, pc_tv_ly);

		LinearLayout.LayoutParams lly = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout cplly = new LinearLayout(context);
		cplly.setOrientation(LinearLayout.HORIZONTAL);
		lly.topMargin = TypeValueUtil.dip2px(context,6);
        lly.setMargins(margin,margin,margin,margin);
		// As in threePic, lly is the row's params, and the callback later also hands it to each
		// image.
		cplly.setLayoutParams(lly);
		
		ImageView contentImage = new ImageView(context);
		ImageView contentImage1 = new ImageView(context);
		ImageView contentImage2 = new ImageView(context);

        IVLoad.getInstance().loadIVwithCb(picUrl, contentImage, new IVLoad.PicCb() {

			@Override
			public void onFinish() {
				initInfo(picUrl);
				if(curInfo != null){
					AdReportUtil.adDisplayReport(context, curInfo);
				}
				// Uses the same ratio as in threePic: width / 3 in integer math, times the first
				// image's height, divided by its width.
				final int orig_height = (int) ((float) (context.getResources().getDisplayMetrics().widthPixels / 3) * bInfo.getHeight() / bInfo.getWidth());
				lly.weight = 1;
				contentImage.setScaleType(ScaleType.CENTER_CROP);
				contentImage.setLayoutParams(lly);

				contentImage1.setScaleType(ScaleType.CENTER_CROP);
				contentImage1.setLayoutParams(lly);
				IVLoad.getInstance().loadIV(picUrl1, contentImage1);

				contentImage2.setScaleType(ScaleType.CENTER_CROP);
				contentImage2.setLayoutParams(lly);
				IVLoad.getInstance().loadIV(picUrl2, contentImage2);

				lly.height = orig_height;
                contentImage.setLayoutParams(lly);
				contentImage1.setLayoutParams(lly);
				contentImage2.setLayoutParams(lly);
			}
		});

		cplly.addView(contentImage);
		cplly.addView(contentImage1);
		cplly.addView(contentImage2);
        pcly.addView(cplly);

        TextView appSource=new TextView(context);
        appSource.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        appSource.setMaxLines(1);
        appSource.setGravity(Gravity.FILL);
        appSource.setTextColor(Color.parseColor("#808080"));
        appSource.setText(curInfo.getAdSource());
		LinearLayout.LayoutParams ttIoc = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ttIoc.topMargin= TypeValueUtil.dip2px(context,6);
        ttIoc.leftMargin=TypeValueUtil.dip2px(context,3);
        // Holds the source label to the left even though the card spans the full width.
        ttIoc.gravity= Gravity.LEFT;
        pcly.addView(appSource, ttIoc);
		return pcly;
	}
	
	/**
	 * Builds a title over two rows of three images. At first the returned view holds only the
	 * title. Both rows are built and attached inside the first image's callback, and the other
	 * five loads start from there.
	 */
	public View sixPicAndText(final Context context, String title,final String picUrl, final String picUrl1,final String picUrl2, final String picUrl3, final String picUrl4, final String picUrl5, final AdInfo curInfo) {
		IyLog.i("text : " + title);
		IyLog.i("picUrl1 : " + picUrl);
		IyLog.i("picUrl2 : " + picUrl1);
		IyLog.i("picUrl3 : " + picUrl2);
		IyLog.i("picUrl4 : " + picUrl3);
		IyLog.i("picUrl5 : " + picUrl4);
		IyLog.i("picUrl6 : " + picUrl5);
		final LinearLayout.LayoutParams llIoc = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout pcly = new LinearLayout(context);
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
		pcly.setOrientation(LinearLayout.VERTICAL);
		pcly.setBackgroundColor(Color.TRANSPARENT);
		pcly.setLayoutParams(llIoc);

		TextView tv_title= new TextView(context);
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv_title.setTextColor(Color.BLACK);
		tv_title.setMaxLines(1);
		tv_title.setText(title);
		// The container and the title share one LayoutParams instance
		llIoc.setMargins(margin,0,margin,margin);

		pcly.addView(tv_title, llIoc);

		LinearLayout.LayoutParams cpcly = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout ccly = new LinearLayout(context);
		ccly.setOrientation(LinearLayout.VERTICAL);
		ccly.setLayoutParams(cpcly);

		LinearLayout.LayoutParams lly = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout cplly = new LinearLayout(context);
		cplly.setOrientation(LinearLayout.HORIZONTAL);
		lly.setMargins(margin,0,margin,margin);
		// lly is also cplly's params, so the height and weight set in the callback apply to the
		// first row as well as to its images.
		cplly.setLayoutParams(lly);

		ImageView contentImage = new ImageView(context);
		ImageView contentImage1 = new ImageView(context);
		ImageView contentImage2 = new ImageView(context);

		// contentImage gets lly before its load starts. The callback then changes lly's height and
		// weight in place, which reaches every view that shares it.
		contentImage.setLayoutParams(lly);

		IVLoad.getInstance().loadIVwithCb(picUrl, contentImage, new IVLoad.PicCb() {

			@Override
			public void onFinish() {
				initInfo(picUrl);
				AdReportUtil.adDisplayReport(context, curInfo);
				// Cell height comes from the first image's ratio, as in threePic, and is used for
				// both rows, so all six cells share it.
				final int orig_height = (int) ((float) (context.getResources().getDisplayMetrics().widthPixels / 3) * bInfo.getHeight() / bInfo.getWidth());
				lly.height = orig_height;
				lly.weight = 1;
				contentImage.setScaleType(ScaleType.CENTER_CROP);
				// contentImage is first attached to a parent here. Until this point it was loading
				// without being in any layout.
				cplly.addView(contentImage);

				contentImage1.setScaleType(ScaleType.CENTER_CROP);
				contentImage1.setLayoutParams(lly);
				cplly.addView(contentImage1);
				// Passes no callback, so only the first image's load drives layout and reporting.
				IVLoad.getInstance().loadIVwithCb(picUrl1, contentImage1, null);

				contentImage2.setScaleType(ScaleType.CENTER_CROP);
				contentImage2.setLayoutParams(lly);
				cplly.addView(contentImage2);
				IVLoad.getInstance().loadIVwithCb(picUrl2, contentImage2, null);

				// The second row gets its own params object with the same margins, height and
				// weight as the first.
				LinearLayout.LayoutParams mlly = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				LinearLayout mcplly = new LinearLayout(context);
				mcplly.setOrientation(LinearLayout.HORIZONTAL);
				mlly.setMargins(margin,0,margin,margin);
				mcplly.setLayoutParams(mlly);

				ImageView micontentImage = new ImageView(context);
				ImageView micontentImage1 = new ImageView(context);
				ImageView micontentImage2 = new ImageView(context);

				mlly.height = orig_height;
				mlly.weight = 1;
				micontentImage.setScaleType(ScaleType.CENTER_CROP);
				micontentImage.setLayoutParams(mlly);
				IVLoad.getInstance().loadIVwithCb(picUrl3, micontentImage, null);

				micontentImage1.setScaleType(ScaleType.CENTER_CROP);
				micontentImage1.setLayoutParams(mlly);
				IVLoad.getInstance().loadIVwithCb(picUrl4, micontentImage1, null);

				micontentImage2.setScaleType(ScaleType.CENTER_CROP);
				micontentImage2.setLayoutParams(mlly);
				IVLoad.getInstance().loadIVwithCb(picUrl5, micontentImage2, null);

				mcplly.addView(micontentImage);
				mcplly.addView(micontentImage1);
				mcplly.addView(micontentImage2);

				// The rows are attached only here, so if the first image never finishes, the card
				// keeps just its title.
				ccly.addView(cplly);
				ccly.addView(mcplly);
				pcly.addView(ccly);
			}
		});


		return pcly;
	}

}
