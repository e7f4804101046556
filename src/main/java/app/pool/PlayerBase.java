/*
 * Abstract base holding a single target object whose type depends on the constructor: a
 * ServiceHub, a TimelineWindow for type 3, a 20-slot ArrayDeque for other ints, or any object.
 * Each method casts target to the type it needs, so calling it on an instance built with another
 * target throws ClassCastException. The playback methods also cast this to SearchableFragment and
 * read the current timeline, window index, repeat and shuffle modes. They route every jump to the
 * abstract seekTo. -9223372036854775807L is the no-value marker: getDefaultPositionUs returns it
 * for an empty timeline, and seekRelative skips it as a bound.
 */
package app.pool;

import source.PeriodId;

import loader.DelegatingHandler;
import loader.HandlerFactory;
import loader.HandlerRegistry;
import loader.HandlerSource;
import loader.ModelHandler;

import android.content.Context;

import encoding.HexChars;

import java.util.ArrayDeque;

import timeline.PlayerControl;
import timeline.Timeline;
import timeline.TimelinePeriod;
import timeline.TimelineWindow;

import common.Util;

import player.JsonRequestTask;
import player.SearchableFragment;

import service.AnalyticsCollector;
import service.AudioComponent;
import service.ComponentProvider;
import app.report.ReporterHolder;
import service.ServiceHub;
import service.ServiceListener;
import service.TaskScheduler;
import service.VideoComponent;

import time.Clock;

import checks.Preconditions;

abstract public class PlayerBase implements HandlerFactory, PlayerControl, ComponentProvider {
    public final Object target;

    public abstract void seekTo(int windowIndex, long positionMs, boolean seekToDefault);

    /**
     * These accessors require the ServiceHub constructor. getLoader and getMenuInflater pass their
     * field through checkInitialized before returning it, whereas getSpan, getContext and
     * getListener return the field as is.
     */
    @Override
    public ReporterHolder getLoader() {
        ServiceHub appLoader = (ServiceHub) target;
        ReporterHolder loader = appLoader.reporter;
        ServiceHub.checkInitialized(loader);
        return loader;
    }

    @Override
    public Clock getSpan() {
        ServiceHub appLoader = (ServiceHub) target;
        return appLoader.clock;
    }

    @Override
    public TaskScheduler getMenuInflater() {
        ServiceHub appLoader = (ServiceHub) target;
        TaskScheduler menuInflater = appLoader.scheduler;
        ServiceHub.checkInitialized(menuInflater);
        return menuInflater;
    }

    @Override
    public Context getContext() {
        ServiceHub imageLoader = (ServiceHub) target;
        return imageLoader.context;
    }

    /**
     * The registry argument is ignored; target must be a HandlerSource, which is wrapped in a
     * DelegatingHandler of kind 2.
     */
    @Override
    public ModelHandler createHandler(HandlerRegistry registry) {
        HandlerSource source = (HandlerSource) target;
        return new DelegatingHandler(2, source);
    }

    @Override
    public ServiceListener getListener() {
        ServiceHub appLoader = (ServiceHub) target;
        ServiceListener listener = appLoader.listener;
        return listener;
    }

    /**
     * target serves as the scratch TimelineWindow that getWindow fills, so this needs the type-3
     * constructor. The result is the window's durationUs passed through Util.usToMs, and
     * seekRelative uses it as its upper bound.
     */
    public long getDefaultPositionUs() {
        TimelineWindow window = (TimelineWindow) target;
        SearchableFragment playback = (SearchableFragment) this;
        Timeline winCache = playback.getCurrentTimeline();
        return winCache.isEmpty() ? -9223372036854775807L
                : Util.usToMs(winCache.getWindow(playback.getCurrentWindowIndex(), window, 0L).durationUs);
    }

    /**
     * Only asserts the application thread; the seek methods call it on every path that seeks
     * nothing.
     */
    public void ensurePrepared() {
        SearchableFragment playback = (SearchableFragment) this;
        playback.verifyApplicationThread();
    }

    /**
     * Reads the bit at rendererIndex from the available-commands flag set.
     */
    public boolean isRendererEnabled(int rendererIndex) {
        SearchableFragment playback = (SearchableFragment) this;
        playback.verifyApplicationThread();
        return playback.availableCommands.flagSet.flags.get(rendererIndex);
    }

    /**
     * This and the two checks below return false for an empty timeline; otherwise they fill target
     * with the current window and read one flag from it.
     */
    public boolean isCurrentWindowLive() {
        TimelineWindow window = (TimelineWindow) target;
        SearchableFragment playback = (SearchableFragment) this;

        Timeline winCache = playback.getCurrentTimeline();
        return !winCache.isEmpty() && winCache.getWindow(playback.getCurrentWindowIndex(), window, 0L).isLive();
    }

    public boolean isCurrentWindowSeekable() {
        TimelineWindow window = (TimelineWindow) target;
        SearchableFragment playback = (SearchableFragment) this;
        Timeline winCache = playback.getCurrentTimeline();
        return !winCache.isEmpty() && winCache.getWindow(playback.getCurrentWindowIndex(), window, 0L).isSeekable;
    }

    public boolean isCurrentWindowDynamic() {
        TimelineWindow window = (TimelineWindow) target;
        SearchableFragment playback = (SearchableFragment) this;

        Timeline winCache = playback.getCurrentTimeline();
        return !winCache.isEmpty() && winCache.getWindow(playback.getCurrentWindowIndex(), window, 0L).isDynamic;
    }

    /**
     * Requires the deque constructor. At most 20 objects are kept; a release beyond that is
     * dropped and left for the garbage collector.
     */
    public void recycle(Poolable poolable) {
        ArrayDeque<Poolable> dq = (ArrayDeque<Poolable>) target;
        int size = dq.size();
        if (size < 20) {
            dq.offer(poolable);
        }
    }

    public void seekToNext() {
        SearchableFragment playback = (SearchableFragment) this;
        // With an empty timeline or during an ad, nothing is sought.
        if (playback.getCurrentTimeline().isEmpty() || playback.isPlayingAd()) {
            ensurePrepared();
        } else {
            Timeline winCache = playback.getCurrentTimeline();
            int nextWindowId;
            // -1 means there is no next window under the current repeat and shuffle settings.
            if (winCache.isEmpty()) {
                nextWindowId = -1;
            } else {
                int currentWindowIndex = playback.getCurrentWindowIndex();
                playback.verifyApplicationThread();
                int mode = playback.repeatMode;
                // repeat mode 1 navigates like repeat mode 0
                int repeatMode = mode == 1 ? 0 : mode;
                playback.verifyApplicationThread();
                nextWindowId = winCache.getNextWindowIndex(currentWindowIndex, repeatMode, playback.shuffleModeEnabled);
            }


            boolean hasNext = nextWindowId != -1;

            if (hasNext) {
                // The next index is looked up again with the same inputs before the seek decides.
                Timeline winCache2 = playback.getCurrentTimeline();
                int nextWindowId2;
                if (winCache2.isEmpty()) {
                    nextWindowId2 = -1;
                } else {
                    int currentWindowIndex = playback.getCurrentWindowIndex();
                    playback.verifyApplicationThread();
                    int mode = playback.repeatMode;
                    int repeatMode = mode == 1 ? 0 : mode;
                    playback.verifyApplicationThread();
                    nextWindowId2 = winCache2.getNextWindowIndex(currentWindowIndex, repeatMode, playback.shuffleModeEnabled);
                }

                if (nextWindowId2 == -1) {
                    ensurePrepared();
                } else if (nextWindowId2 == playback.getCurrentWindowIndex()) {
                    // When the next index is the current window, that window is re-sought to its
                    // default position with the final argument true.
                    seekTo(playback.getCurrentWindowIndex(), -9223372036854775807L, true);
                } else {
                    seekTo(nextWindowId2, -9223372036854775807L, false);
                }
            } else if (isCurrentWindowLive() && isCurrentWindowDynamic()) {
                seekTo(playback.getCurrentWindowIndex(), -9223372036854775807L, false);
            } else {
                ensurePrepared();
            }
        }
    }


    public void seekRelative(int windowIndex, long positionGapAndroidPTest) {
        SearchableFragment playback = (SearchableFragment) this;
        // Builds the target from the current position plus the offset; the windowIndex argument
        // plays no part, and the seek always stays in the current window.
        long seekToPositionMs = playback.getCurrentPosition() + positionGapAndroidPTest;
        playback.verifyApplicationThread();
        long defaultPositionMs;
        if (playback.isPlayingAd()) {
            JsonRequestTask playbackInfo = playback.playbackInfo;
            PeriodId periodPosInfo = playbackInfo.periodId;

            Object periodUid = periodPosInfo.periodUid;
            Timeline timelineInfo = playbackInfo.timeline;
            TimelinePeriod periodInfo = playback.period;
            // Fills playback.period with the period playing the ad, so the ad's duration can be
            // read for its group and index.
            timelineInfo.getPeriodByUid(periodUid, periodInfo);

            int pos = periodPosInfo.adGroupIndex;
            int cropPos = periodPosInfo.adIndexInAdGroup;
            long adRelPos = periodInfo.getAdDurationUs(pos, cropPos);
            defaultPositionMs = Util.usToMs(adRelPos);
        } else {
            defaultPositionMs = playback.getDefaultPositionUs();
        }


        // The upper bound is skipped when it is the no-value marker. Example: position 58000 plus
        // 5000 with a 60000 bound gives 60000.
        if (defaultPositionMs != -9223372036854775807L) {
            seekToPositionMs = Math.min(seekToPositionMs, defaultPositionMs);
        }

        // The floor is applied after the upper bound. Example: position 10000 plus -15000 gives
        // -5000, which becomes 0.
        seekToPositionMs = Math.max(seekToPositionMs, 0L);
        seekTo(playback.getCurrentWindowIndex(), seekToPositionMs, false);
    }


    /**
     * Mirrors seekToNext: nothing is sought with an empty timeline or during an ad.
     */
    public void seekToPrevious() {
        SearchableFragment playback = (SearchableFragment) this;
        if (playback.getCurrentTimeline().isEmpty() || playback.isPlayingAd()) {
            ensurePrepared();
        } else {
            Timeline winCache = playback.getCurrentTimeline();
            int lastWindowIndex;
            if (winCache.isEmpty()) {
                lastWindowIndex = -1;
            } else {
                int currentWindowIndex = playback.getCurrentWindowIndex();
                playback.verifyApplicationThread();
                int repeatMode = playback.repeatMode;
                repeatMode = repeatMode == 1 ? 0 : repeatMode;
                playback.verifyApplicationThread();
                boolean shuffleModeEnabled = playback.shuffleModeEnabled;
                lastWindowIndex = winCache.getPreviousWindowIndex(currentWindowIndex, repeatMode, shuffleModeEnabled);
            }

            boolean hasPrevious = lastWindowIndex != -1;


            // A live window that cannot be sought only allows a jump to the previous window; with
            // none, nothing is sought.
            if (isCurrentWindowLive() && !isCurrentWindowSeekable()) {
                if (!hasPrevious) {
                    ensurePrepared();
                } else {
                    Timeline winCache2 = playback.getCurrentTimeline();
                    int previousWindowIndex;
                    if (winCache2.isEmpty()) {
                        previousWindowIndex = -1;
                    } else {
                        int currentWindowIndex = playback.getCurrentWindowIndex();
                        playback.verifyApplicationThread();
                        int repeatMode = playback.repeatMode;
                        repeatMode = repeatMode == 1 ? 0 : repeatMode;
                        playback.verifyApplicationThread();
                        boolean shuffleModeEnabled = playback.shuffleModeEnabled;
                        previousWindowIndex = winCache2.getPreviousWindowIndex(currentWindowIndex, repeatMode, shuffleModeEnabled);
                    }

                    if (previousWindowIndex == -1) {
                        ensurePrepared();
                    } else if (previousWindowIndex == playback.getCurrentWindowIndex()) {
                        // When the previous index is the current window, that window is re-sought
                        // to its default position with the final argument true.
                        seekTo(playback.getCurrentWindowIndex(), -9223372036854775807L, true);
                    } else {
                        seekTo(previousWindowIndex, -9223372036854775807L, false);
                    }

                }
            } else {
                // Going back jumps a window only when there is a previous one and the position is
                // within maxSeekToPreviousPositionMs. For example, with a threshold of 3000,
                // position 2000 goes to the previous window.
                if (hasPrevious) {
                    long currentPosition = playback.getCurrentPosition();
                    playback.verifyApplicationThread();
                    if (currentPosition <= playback.maxSeekToPreviousPositionMs) {
                        Timeline winCache2 = playback.getCurrentTimeline();
                        int previousWindowIndex;
                        if (winCache2.isEmpty()) {
                            previousWindowIndex = -1;
                        } else {
                            int currentWindowIndex = playback.getCurrentWindowIndex();
                            playback.verifyApplicationThread();
                            int repeatMode = playback.repeatMode;
                            repeatMode = repeatMode == 1 ? 0 : repeatMode;
                            playback.verifyApplicationThread();
                            boolean shuffleModeEnabled = playback.shuffleModeEnabled;
                            previousWindowIndex = winCache2.getPreviousWindowIndex(currentWindowIndex, repeatMode, shuffleModeEnabled);
                        }

                        if (previousWindowIndex == -1) {
                            ensurePrepared();

                        } else if (previousWindowIndex == playback.getCurrentWindowIndex()) {
                            seekTo(playback.getCurrentWindowIndex(), -9223372036854775807L, true);
                        } else {
                            seekTo(previousWindowIndex, -9223372036854775807L, false);
                        }
                        return;
                    }
                }
                // Reached when there is no previous window or the position is past the threshold,
                // for example 5000 against 3000; the current window restarts at 0.
                seekTo(playback.getCurrentWindowIndex(), 0L, false);
            }
        }
    }
    /**
     * Requires the ServiceHub constructor; the reporter must pass checkInitialized before it is
     * released.
     */
    public void release() {
        ServiceHub loader = (ServiceHub) target;
        ReporterHolder reporterHolder = loader.reporter;
        ServiceHub.checkInitialized(reporterHolder);
        reporterHolder.release();
    }

    /**
     * These three getters use checkCreated rather than checkInitialized before returning the hub's
     * component.
     */
    public AudioComponent getAudioManager() {
        ServiceHub plugin = (ServiceHub) target;
        AudioComponent audioManager = plugin.audioComponent;
        ServiceHub.checkCreated(audioManager);
        return audioManager;
    }

    public VideoComponent getVideoManager() {
        ServiceHub plugin = (ServiceHub) target;
        VideoComponent videoManager = plugin.videoComponent;
        ServiceHub.checkCreated(videoManager);
        return videoManager;
    }

    public AnalyticsCollector getAnalyticsCollector() {
        ServiceHub plugin = (ServiceHub) target;
        AnalyticsCollector analyticsCollector = plugin.analyticsCollector;
        ServiceHub.checkCreated(analyticsCollector);
        return analyticsCollector;
    }

    public PlayerBase(ServiceHub target) {
        // Rejects a null hub before it is stored, so the ServiceHub accessors never cast null.
        Preconditions.checkNotNull(target);
        this.target = target;
    }

    public PlayerBase(int type) {
        switch (type) {
            case 3:
                // Type 3 gives the scratch window that the timeline checks fill.
                target=new TimelineWindow();
                break;
            default:
                char[] digits = HexChars.DIGITS;
                // Any other type gives a deque whose initial capacity matches recycle's limit of
                // 20.
                this.target = new ArrayDeque(20);
                break;
        }
    }

    /**
     * Stores any object without checks; later methods decide by casting whether the object fits.
     */
    public PlayerBase(Object target) {
        this.target = target;
    }
}
