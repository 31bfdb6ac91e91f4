/*
 * Runs on the worker thread to apply one activity lifecycle event to a SessionManager, using the
 * event time given at construction. On resume it may restart the session timer, removes any
 * background check still waiting, and clears the background and reset-pending state. It also
 * retries a pending trigger URI registration and records foreground time. On pause it posts a
 * background check to run 2000 ms later and stops the session task when session tracking is on, so
 * a resume inside that window removes the check before it fires.
 */
package app.core;

import engagement.ForegroundTimeTracker;
import tracking.BackgroundDetector;

import java.util.Objects;

public final class ActivityStateTask implements Runnable {
    /**
     * Event time; on resume it becomes the timer's start and last-update time, and on pause it is
     * handed to the background check.
     */
    public final long timestamp;
    public final SessionManager owner;
    // 0 = activity resumed, anything else = activity paused
    public final int kind;

    /**
     * Assigns kind and timestamp before the null check, so a null owner throws
     * NullPointerException before the constructor returns.
     */
    public ActivityStateTask(SessionManager owner, long timestamp, int kind) {
        this.kind = kind;
        this.timestamp = timestamp;
        Objects.requireNonNull(owner);
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind){
            case 0: {
                SessionTimer timer = owner.timer;
                owner.checkOnWorkerThread();
                owner.checkInitialized();
                MeasurementService target = (MeasurementService) owner.service;
                Logger logger = target.logger;
                MeasurementService.checkLogger(logger);
                logger.verbose.logValue("Activity resumed, time", this.timestamp);
                Config config = target.config;
                // Decide whether the session timer has to be restarted
                restartSessionTimer:
                {
                    // With this flag on, the timer is kept only when session tracking is off and
                    // the app was not in the background; with it off, it is kept only when
                    // tracking is off and no session reset is pending. Both inBackground and
                    // sessionResetPending are read here before they are cleared below, so moving
                    // the clearing steps up would stop restarts after a stay in the background.
                    if (config.getFlag(null, ConfigFlags.SESSION_RESUME_CHECK)) {
                        if (!config.isSessionTrackingEnabled() && !owner.inBackground) {
                            break restartSessionTimer;
                        }
                    } else {
                        if (!config.isSessionTrackingEnabled()) {
                            Preferences preferences = target.preferences;
                            MeasurementService.checkPreferences(preferences);
                            if (!preferences.sessionResetPending.get()) {
                                break restartSessionTimer;
                            }
                        }
                    }

                    // Restarting cancels the engagement task and stops the session task, then sets
                    // both times to this event's timestamp.
                    timer.engagementTask.cancel();
                    timer.sessionTask.stop();
                    timer.startTime = this.timestamp;
                    timer.lastUpdateTime = this.timestamp;
                }

                BackgroundDetector detector = owner.backgroundDetector;
                SessionManager manager = (SessionManager) detector.manager;
                manager.checkOnWorkerThread();
                MeasurementService service = (MeasurementService) manager.service;
                // Drops the check an earlier pause posted, so a pause followed by a resume within
                // 2000 ms never runs it.
                BackgroundCheck pendingCheck = (BackgroundCheck) detector.pendingCheck;
                if (pendingCheck != null) {
                    manager.handler.removeCallbacks(pendingCheck);
                }

                Preferences preferences = service.preferences;
                TriggerUriManager triggerUriManager = service.triggerUriManager;
                MeasurementService.checkPreferences(preferences);
                preferences.sessionResetPending.set(false);
                manager.checkOnWorkerThread();
                manager.inBackground = false;
                if (service.config.getFlag(null, ConfigFlags.RETRY_TRIGGER_URI_IN_FOREGROUND)) {
                    MeasurementService.checkTriggerUriManager(triggerUriManager);
                    if (triggerUriManager.hasPendingRegistration) {
                        Logger serviceLogger = service.logger;
                        MeasurementService.checkLogger(serviceLogger);
                        serviceLogger.verbose.log("Retrying trigger URI registration in foreground");
                        MeasurementService.checkTriggerUriManager(triggerUriManager);
                        triggerUriManager.retryTriggerUriRegistration();
                    }
                }

                ForegroundTimeTracker tracker = owner.foregroundTracker;
                SessionManager trackerManager = (SessionManager) tracker.manager;
                trackerManager.checkOnWorkerThread();
                MeasurementService trackerService = (MeasurementService) trackerManager.service;
                // Foreground time is recorded from the current wall clock, not from the event
                // timestamp, and only while the service is enabled.
                if (trackerService.isEnabled()) {
                    Objects.requireNonNull(trackerService.clock);
                    tracker.record(System.currentTimeMillis());
                }
                break;
            }
            default: {
                owner.checkOnWorkerThread();
                owner.checkInitialized();
                MeasurementService target = (MeasurementService) owner.service;
                Logger logger = target.logger;
                MeasurementService.checkLogger(logger);
                logger.verbose.logValue("Activity paused, time", this.timestamp);
                BackgroundDetector detector = owner.backgroundDetector;
                SessionManager manager = (SessionManager) detector.manager;
                Objects.requireNonNull(((MeasurementService) manager.service).clock);
                // Storing the check as pendingCheck is what lets a later resume remove it from the
                // handler; it carries both the current wall-clock time and the event time.
                BackgroundCheck check = new BackgroundCheck(detector, System.currentTimeMillis(), this.timestamp);
                detector.pendingCheck = check;
                manager.handler.postDelayed(check, 2000L);
                // Only the session task stops here; the engagement task and the timer's times are
                // left for the resume path to reset.
                if (target.config.isSessionTrackingEnabled()) {
                    owner.timer.sessionTask.stop();
                }
            }
        }

    }
}
