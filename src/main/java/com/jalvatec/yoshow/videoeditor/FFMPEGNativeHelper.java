package com.jalvatec.yoshow.videoeditor;

import android.util.Log;
import android.util.Pair;

import com.jalvatec.yoshow.ContextUtil;
import com.jalvatec.yoshow.ConfigValues;
import com.jalvatec.yoshow.service.FilterFactory;

import java.io.File;
import java.util.List;
import java.util.concurrent.Semaphore;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 ********************************************************************************
 * @file FFMPEGNativeHelper.java
 * @brief Implements  methods using the ffmpeg encoder/decoder
 ********************************************************************************
 */
public class FFMPEGNativeHelper {

	/**
	 * Created once in the constructor. Each export replaces its contexts in fillClipContexts and
	 * applyOutputSettings.
	 */
	private AVClipSettings avSettings;
	private static final String TAG = "FFMPEGNativeHelper";
	private static final int configValue;

	static {
		// Load all the library modules
		Log.i("FFMPEGNativeHelper", "load native libraries");
		System.loadLibrary("ffmpeg");
		System.loadLibrary("videoeditffmpeg_jni");
		configValue = ConfigValues.getMaxItems();
	}

	private ClipProgressListener progressListener;
	private String outputPath;

	private final VideoEditor videoEditor;
	private int mFFMPEGNativeContext;

	/**
	 * Helper function to compute the output width
	 * from the aspect ratio and the height
	 *
	 * @param aspectRatio The aspect ratio
	 * @param height The output height
	 *
	 * @return The corresponding output width; for an unsupported height
	 *         the width of the last supported resolution of the aspect ratio
	 */
	private int resolveOutputWidth(final int aspectRatio, final int height) {
		int outputWidth = -1;

		// Widths are keyed by aspect ratio code, for example code 2 with height 720 gives 1280.
		// Unlisted pairs give -1.
		switch (aspectRatio) {
			case 2:
				if (height == 360) {
					outputWidth = 640;
				} else if (height == 540) {
					outputWidth = 960;
				} else if (height == 720) {
					outputWidth = 1280;
				} else if (height == 1080) {
					outputWidth = 1920;
				}
				break;

			case 1:
				if (height == 720) {
					outputWidth = 1080;
				} else if (height == 480) {
					outputWidth = 720;
				}
				break;

			case 3:
				if (height == 480) {
					outputWidth = 640;
				} else if (height == 720) {
					outputWidth = 960;
				}
				break;

			case 4:
				if (height == 480) {
					outputWidth = 800;
				}
				break;

			case 5:
				if (height == 144) {
					outputWidth = 176;
				} else if (height == 288) {
					outputWidth = 352;
				}
				break;

			default:
				outputWidth = -1;
				break;
		}

		// fall back to the last resolution of the aspect ratio
		if (-1 == outputWidth) {
			Pair[] pairs = AspectRatioUtil.getResolutions(videoEditor.getAspectRatio());
			Pair p = pairs[pairs.length - 1];
			outputWidth = resolveOutputWidth(videoEditor.getAspectRatio(), (Integer) p.second);
		}

		return outputWidth;
	}

  /**
   * fillClipContexts must run first, because mOutputCtx is created there, and only when there is
   * at least one clip.
   */
  private void applyOutputSettings(final String outputPath,
																	 final String projectDir,
																	 final int heightPixels,
																	 final int targetBitrate) {
    if (null == avSettings) {
      Log.e(TAG, "Implementation error: mAVSettings is null");
      return;
    }

    avSettings.mOutputCtx.mClipPath = outputPath;
    logDebug("mOutputCtx.mClipPath: " + avSettings.mOutputCtx.mClipPath);

    avSettings.mOutputCtx.mProjectDir = projectDir;
    logDebug("mOutputCtx.mProjectDir: " + avSettings.mOutputCtx.mProjectDir);

    avSettings.mOutputCtx.mHeight = heightPixels;
    logDebug("mOutputCtx.mHeight: " + avSettings.mOutputCtx.mHeight);

    int bitrate = 0;
    // Only listed bitrates are accepted, and any other value throws IllegalArgumentException.
    // 28000 maps to 32000 and 40000 maps to 48000.
    switch (targetBitrate) {
      case 8000000:{
        bitrate = 8000000;
        break;
      }
      case 5000000: {
        bitrate = 5000000;
        break;
      }
			case 2000000: {
				bitrate = 2000000;
				break;
			}
			case 1000000: {
				bitrate = 1000000;
				break;
			}
			case 800000: {
				bitrate = 800000;
				break;
			}
			case 512000: {
				bitrate = 512000;
				break;
			}
			case 384000: {
				bitrate = 384000;
				break;
			}
			case 256000: {
				bitrate = 256000;
				break;
			}
			case 192000: {
				bitrate = 192000;
				break;
			}
			case 128000: {
				bitrate = 128000;
				break;
			}
			case 96000: {
				bitrate = 96000;
				break;
			}
			case 64000: {
				bitrate = 64000;
				break;
			}
			case 28000: {
				bitrate = 32000;
				break;
			}
			case 40000: {
				bitrate = 48000;
				break;
			}
      default: {
				throw new IllegalArgumentException("Argument Bitrate incorrect");
			}
		}
    avSettings.mOutputCtx.mVideoBitrate = bitrate;
    logDebug("mOutputCtx.mVideoBitrate: " + avSettings.mOutputCtx.mVideoBitrate);

		// Audio bitrate is fixed at 96000 whatever the video bitrate is.
		bitrate = 96000;

    avSettings.mOutputCtx.mAudioBitrate = bitrate;
    logDebug("mOutputCtx.mAudioBitrate: " + avSettings.mOutputCtx.mAudioBitrate);

    // Fixed output format: codec ids 1, 30 fps, 44100 Hz and 2 channels.
    avSettings.mOutputCtx.mAudioCodec = 1;

    avSettings.mOutputCtx.mVideoCodec = 1;

    avSettings.mOutputCtx.mFps = 30;

    avSettings.mOutputCtx.mSampleRate = 44100;

    avSettings.mOutputCtx.mRenderMode = 0;

    avSettings.mOutputCtx.mContainer = 0;

    avSettings.mOutputCtx.mChannelNum = 2;

    avSettings.mOutputCtx.mAspectRatio = videoEditor.getAspectRatio();
    logDebug("mOutputCtx.mAspectRatio: " +  avSettings.mOutputCtx.mAspectRatio);

    // Width is derived from the editor's aspect ratio and the requested height, for example code 2
    // and 1080 give 1920.
    avSettings.mOutputCtx.mWidth = resolveOutputWidth(videoEditor.getAspectRatio(), heightPixels);
    logDebug("mOutputCtx.mWidth: " +  avSettings.mOutputCtx.mWidth);
  }

  /*
   * Fill in the media context for the native code
   */
  private void fillClipContexts() {
    if (null == videoEditor) {
      Log.e(TAG, "Implementation error: mVideoEditor is null");
      return;
    }

    if (null == avSettings) {
      Log.e(TAG, "Implementation error: mAVSettings is null");
      return;
    }

    // Contexts are created only when there is at least one clip. The overlay, music and output
    // steps rely on them.
    final List<VideoClip> clips = videoEditor.getMediaItems();

    clipCount = clips.size();

    logDebug("mTotalClips= " + clipCount);

    if(clipCount > 0) {
      avSettings.mInputClipNum = clipCount;
      avSettings.mInputCtx = new InputClipContext[clipCount];
      avSettings.mOutputCtx = new OutputClipContext();
      avSettings.mBGMCtx = new BGMContext();
    }

    for (int clipIndex = 0; clipIndex < clipCount; clipIndex++) {

      final VideoClip clipToFill = (VideoClip) clips.get(clipIndex);

      avSettings.mInputCtx[clipIndex] = new InputClipContext();

        // This must match the tmp_<index>.jpg name used by generateClipImages and
        // deleteTempImages.
        avSettings.mInputCtx[clipIndex].mClipPath = projectDir + "/tmp_" + clipIndex + ".jpg";
      logDebug("mClipPath: " + avSettings.mInputCtx[clipIndex].mClipPath);

      final int speedRate = videoEditor.getPlaySpeed();
      avSettings.mInputCtx[clipIndex].mIsVideo = 0;

      // Integer division, for example 3000 ms at rate 2 gives 1500 ms. A rate of 0 throws
      // ArithmeticException.
      final int mImageClipDuration = (clipToFill.getDuration()) / (speedRate);

      avSettings.mInputCtx[clipIndex].mDuration = mImageClipDuration - 0;

      avSettings.mInputCtx[clipIndex].mIsTrim = 0;

      // The cut covers the whole scaled clip, from 0 to its duration.
      avSettings.mInputCtx[clipIndex].mBeginCutTime = 0;
      
      avSettings.mInputCtx[clipIndex].mEndCutTime = mImageClipDuration;

      avSettings.mInputCtx[clipIndex].mAspectRatio = videoEditor.getAspectRatio();

      avSettings.mInputCtx[clipIndex].mRenderMode = clipToFill.getRenderingMode();

      avSettings.mInputCtx[clipIndex].mColorEffect = 0;

      avSettings.mInputCtx[clipIndex].mHasOverlay = 0;

      avSettings.mInputCtx[clipIndex].mTransition = clipToFill.getTransition();

      final  int mTransitionSpeedMS;

      // Higher speed rates give shorter transitions: 1 gives 1500 ms, 2 gives 1000, 4 gives 500,
      // and any other rate gives 1000.
      switch (speedRate) {
        case 1:
          mTransitionSpeedMS = 1500;
          break;
        case 2:
          mTransitionSpeedMS = 1000;
          break;
        case 4:
          mTransitionSpeedMS = 500;
          break;
        default:
          mTransitionSpeedMS = 1000;
          break;
      }

      avSettings.mInputCtx[clipIndex].mTransitionDuration = mTransitionSpeedMS;

      if (clipToFill.hasOverlay()) {
        avSettings.mInputCtx[clipIndex].mHasOverlay = 1;
        avSettings.mInputCtx[clipIndex].mOverlayPicPath = clipToFill.getOverlayPath();
        avSettings.mInputCtx[clipIndex].mOverlayDuration = 0;
      }

      avSettings.mInputCtx[clipIndex].mScale = clipToFill.getAnimation().getScale();

      avSettings.mInputCtx[clipIndex].mShiftX = clipToFill.getAnimation().getShiftX();

      avSettings.mInputCtx[clipIndex].mShiftY = clipToFill.getAnimation().getShiftY();

      logDebug("mBeginCutTime: " + avSettings.mInputCtx[clipIndex].mBeginCutTime);
      logDebug("mEndCutTime: " + avSettings.mInputCtx[clipIndex].mEndCutTime);
      logDebug("mAspectRatio: " + avSettings.mInputCtx[clipIndex].mAspectRatio);
      logDebug("mRenderMode: " + avSettings.mInputCtx[clipIndex].mRenderMode);
    }

    final MusicTrack track = videoEditor.getMusicTrack();
    // Music is optional. Without a track only mHasBGM = 0 is set.
    if (null == track) {
      avSettings.mBGMCtx.mHasBGM = 0;
    } else {
      avSettings.mBGMCtx.mHasBGM = 1;
      avSettings.mBGMCtx.mMusicPath = track.getPath();

      logDebug("mBGM Path: " + avSettings.mBGMCtx.mMusicPath);
      avSettings.mBGMCtx.beginCutTime = track.getStartTime();
      avSettings.mBGMCtx.endCutTime = track.getEndTime();
      avSettings.mBGMCtx.volumePercent = track.getVolumePercent();
      logDebug("mBGM volumePercent: " + avSettings.mBGMCtx.volumePercent);
    }
  }

  private int clipCount;

  /**
   * Renders every clip with its filter into a temporary JPEG
   * of the given output size in the project folder.
   *
   * @param w output width
   * @param h output height
   */
  private void generateClipImages(final int w, final int h) {
    final List<VideoClip> clips = videoEditor.getMediaItems();
    final int clipCount = clips.size();
    // This loop reports progress from 0 up to below 40, for example 0, 8, 16, 24, 32 for 5 clips.
    for (int i = 0; i < clipCount; ++i) {
      jp.co.cyberagent.android.gpuimage.GPUImageFileRenderer renderer = null;
      // Rendering mode 0 crops to fill w x h. Any other mode fits the picture inside it.
      if (videoEditor.getScaleType() == 0) {
        renderer = new jp.co.cyberagent.android.gpuimage.GPUImageFileRenderer(w, h, jp.co.cyberagent.android.gpuimage.GPUImage.ScaleType.CENTER_CROP);
      } else {
        renderer = new jp.co.cyberagent.android.gpuimage.GPUImageFileRenderer(w, h, jp.co.cyberagent.android.gpuimage.GPUImage.ScaleType.CENTER_INSIDE);
      }
      final VideoClip clip = (VideoClip) clips.get(i);
      final String clipPath = projectDir + "/tmp_" + i + ".jpg";
      int filterId = clip.getFilterId();
      GPUImageFilter effect = FilterFactory.createFilter(ContextUtil.getInstance(), filterId);
      renderer.renderToFile(clip.getPath(), clipPath, effect, clip.getRotation());
      reportExportProgress(40*i/clipCount);
    }
  }

  private static void logDebug(String log) {
    // Messages are written only when INFO logging is enabled for the tag.
    if (Log.isLoggable(TAG, Log.INFO)) {
    	Log.i(TAG, log);
    }
  }

  private native void  naInit(String libPath, String tempPath);

  private native int naGenerateClip(AVClipSettings settings);

  private native void naStopExport();

  private final Semaphore semaphore;

  public void prepare() {

  }

  /**
   * Stops the native export, then removes the partial output file and the temp images.
   */
  void stopExport(String fn) {
    logDebug("stopExport +++");

    try {
      naStopExport();
      (new File(outputPath)).delete();
      deleteTempImages();
    } catch (IllegalStateException ex) {
      Log.e(TAG, "Illegal state exception in unload settings");
      throw ex;
    } catch (RuntimeException ex) {
      Log.e(TAG, "Runtime exception in unload settings");
      throw ex;
    }

    logDebug("stopExport ---");

  }

  /**
   * *********************
   * PROCESSING         *
   * *********************
   */

  void generateClip(final String outputPath,
                             final String projectDir,
                             final int maxResolution,
                             final int targetBitrate,
                             final ClipProgressListener progresListener) {

    // These are set first so that progress reported during image generation reaches the listener.
    this.progressListener = progresListener;
    this.outputPath = outputPath;
    fillClipContexts();
    // The order matters: clip contexts before output settings, and the output size before images
    // are rendered at that size.
    applyOutputSettings(outputPath, projectDir, maxResolution, targetBitrate);

    generateClipImages(avSettings.mOutputCtx.mWidth, avSettings.mOutputCtx.mHeight);

    int err;

    try {
      err = naGenerateClip(avSettings);

    } catch (IllegalArgumentException ex) {
      Log.e(TAG, "IllegalArgument for generateClip");
      throw ex;
    } catch (IllegalStateException ex) {
      Log.e(TAG, "IllegalStateExceptiont for generateClip");
      throw ex;
    } catch (RuntimeException ex) {
      Log.e(TAG, "RuntimeException for generateClip");
      throw ex;
    }
    // Temp images are removed whatever the result. A nonzero result also deletes any output file
    // and throws.
    deleteTempImages();
    if (err != 0) {
      Log.e(TAG, "RuntimeException for generateClip");
      if (new File(outputPath).exists())
        (new File(outputPath)).delete();
      throw new RuntimeException("generateClip failed with error=" + err);
    }

    // These are cleared only after a successful export.
    this.progressListener = null;
    this.outputPath = null;
  }

  /**
   * Helper method to delete temp images from the project folder
   * To be called after export is completed (i.e. after naGenerateClip() has returned)
   */
  private void deleteTempImages() {
      File tempImage = null;
      // Uses the current clip count, so it covers the same indexes only if the clip list is
      // unchanged since rendering.
      int count = videoEditor.getMediaItems().size();
      for(int i=0; i<count; i++) {
          tempImage = new File(projectDir + "/tmp_" + i + ".jpg" );
          if (tempImage.exists()) {
            tempImage.delete();
          }
      }
  }

  private void reportExportProgress(int progress) {
  	logDebug("reportExportProgress: progress = " + progress);    
    if(progressListener != null) {
      progressListener.onProgress(videoEditor, outputPath, progress);
    }
  }

  /*
   * Ctor
   */
	public FFMPEGNativeHelper(final String projectPath, final Semaphore semaphore, final VideoEditor videoEditor) {
    projectDir = projectPath;

    if (videoEditor == null) {
      this.videoEditor = null;
      throw new IllegalArgumentException("video editor object is null");
    } else {
      this.videoEditor = videoEditor;
    }
    // One settings object serves every export made by this helper.
    avSettings = new AVClipSettings();
    this.semaphore = semaphore;
    naInit(projectDir, "null");
  }

  private final String projectDir;

  /**
   * Passed to naGenerateClip. fillClipContexts sets mInputClipNum to the length of mInputCtx.
   */
  public static class AVClipSettings {
      /**
       * Pointer to the list of the context of input clips */
      public InputClipContext[] mInputCtx;
      /**
       * Context of the BGM clip */
      public BGMContext mBGMCtx;
      /**
       * Structure to store the context of output clip */
      public OutputClipContext mOutputCtx;
      /**
       * Number of inputs */
      public int mInputClipNum;
  }

  /**
   * When mHasBGM is 0, fillClipContexts leaves the other fields unset.
   */
  public static class BGMContext {
      /**
       * This member acts as a place holder
       * to interpret BGM is mixed or not
       * 0 indicates no BGM, 1 indicates yes*/
      public int mHasBGM;
      /**
       * Defines the volume of BGM */
      int volumePercent;
      /**
       * Defines the End time of the BGM cut */
      int endCutTime;
      /**
       * Defines the start time of the BGM cut */
      int beginCutTime;
      /**
       * Defines the path of the BGM file */
      public String mMusicPath;
  }

  /**
   * One entry per clip. fillClipContexts sets mIsVideo and mIsTrim to 0, so every entry is a JPEG
   * still.
   */
  public static class InputClipContext {
      /**
       *  Path of the clip or thumbnail of the clip */
      public String mClipPath;
      /**
       * Is clip a video or a picture A value of 1 indicates a video*/
      public int mIsVideo;
      /**
       * Clip duration (ms)*/
      public int mDuration;
      /**
       * If a clip has to trimed , 1 indicates true*/
      public int mIsTrim;
      /*
       * Starting time(in ms) of cut */
      public int mBeginCutTime;
      /*
       * End time(in ms) of cut */
      public int mEndCutTime;
      /**
       * Aspect ratio of the clip */
      public int mAspectRatio;

      public int mRenderMode;
      public int mColorEffect;

      public int mTransition;
      /**
       * In milliseconds: 500, 1000 or 1500 depending on the speed rate.
       */
      public int mTransitionDuration;

      // Picture drawn on top of the clip
      public int mHasOverlay;
      public String mOverlayPicPath;
      public int mOverlayBeginTime;
      /**
       * fillClipContexts never sets mOverlayBeginTime and sets mOverlayDuration to 0.
       */
      public int mOverlayDuration;

      /**
       * Scale factor for images */
      public float mScale;
      /**
       * X shift as a ratio of actual of the input image */
      public float mShiftX;
      /**
       * Y shift as a ratio of actual of the input image*/
      public float mShiftY;
  }

  /**
   * Filled by applyOutputSettings. mWidth follows from mAspectRatio and mHeight, for example code 2
   * and 720 give 1280.
   */
  public static class OutputClipContext {
      /**
       * The encoded file. It is deleted on stop or on a failed export.
       */
      public String mClipPath;
      public String mProjectDir;
      /**
       * Defines width of the output clip */
      public int mWidth;
      /**
       * Defines height of the output clip */
      public int mHeight;
      /**
       * Defines the aspect ratio of the clip */
      public int mAspectRatio;
      /**
       * Defines the video codec of the output clip */
      public int mVideoCodec;
      /**
       * Defines the video bitrate of the output clip */
      public int mVideoBitrate;
      /**
       * Defines the output file format type  */
      public int mContainer;
      /**
       * Defines the audio codec of the output clip */
      public int mAudioCodec;
      /**
       * Defines the audio bitrate of the output clip */
      public int mAudioBitrate;
      /**
       * Defines the audio sample rate of the output clip */
      public int mSampleRate;
      /**
       * Defines the number of audio channels in output clip */
      public int mChannelNum;
      /**
       * Defines the video frame rate of the output clip */
      public int mFps;
      /**
       * Defines the render mode of the output clip */
      public int mRenderMode;
  }
}
