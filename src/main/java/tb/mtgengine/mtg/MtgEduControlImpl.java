/*
 * Gates classroom controls (roll call, examinations, meeting state and screen lock) in front of
 * EduControlBridge, following the same pattern as MtgControlImpl. Each interface method asserts
 * the main thread, returns 6 while mbCreateEngine is false, and otherwise returns the bridge's
 * code. The caller's IEduControlEvHandler reaches the bridge only through an
 * EduControlEvHandlerJNIImpl wrapper, which this object owns and releases on replacement, on
 * clearing, or in destroy.
 */
package tb.mtgengine.mtg;

import tb.mtgengine.mtg.bridge.EduControlBridge;
import tb.mtgengine.mtg.core.mtgctrl.EduControlEvHandlerJNIImpl;
import tb.mtgengine.mtg.core.mtgctrl.IEduControlEvHandlerJNI;
import tb.mtgengine.mtg.util.MainThreadUtil;

final public class MtgEduControlImpl implements MtgEduControlKit
{
	private EduControlBridge		bridge;
	private IEduControlEvHandlerJNI	handlerJNI;
	boolean							mbCreateEngine	= false;
	
	public MtgEduControlImpl() {
		this.handlerJNI = null;
		this.bridge = new EduControlBridge();
	}
	
	/**
	 * The first call sets the flag and returns 0; while the flag is already set it returns 8 and
	 * changes nothing.
	 */
	private int tryMarkCreated() {
		if (this.mbCreateEngine) {
			return 8;
		}
		else
			this.mbCreateEngine = true;
		return 0;
	}
	
	/**
	 * Synchronized and not bound to the main thread; it clears the handler on the bridge and
	 * releases handlerJNI.
	 */
	public synchronized int destroy() {
		if (this.mbCreateEngine == false) {
			return 6;
		}
		this.bridge.setEduControlHandler(null);
		if (this.handlerJNI != null)
			((EduControlEvHandlerJNIImpl) (this.handlerJNI)).destroyRes();
		this.handlerJNI = null;
		this.mbCreateEngine = false;
		return 0;
	}
	
	@Override
	public int setEduControlHandler(final IEduControlEvHandler handler) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		// Either branch releases any previous wrapper first; the bridge is then given either the
		// new wrapper or null.
		if (handler == null) {
			if (this.handlerJNI != null)
				((EduControlEvHandlerJNIImpl) (this.handlerJNI)).destroyRes();
			this.handlerJNI = null;
		}
		else {
			if (this.handlerJNI != null)
				((EduControlEvHandlerJNIImpl) (this.handlerJNI)).destroyRes();
			this.handlerJNI = new EduControlEvHandlerJNIImpl(handler);
		}
		this.bridge.setEduControlHandler(this.handlerJNI);
		return 0;
	}
	
	@Override
	public int openCallRoll(final String json) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		// The open calls take only JSON, while the matching start calls also take a topic; the
		// stop calls take nothing.
		return this.bridge.openCallRoll(json);
	}
	
	@Override
	public int startCallRoll(final String topic, final String json) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.startCallRoll(topic, json);
	}
	
	@Override
	public int stopCallRoll() {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.stopCallRoll();
	}
	
	@Override
	public int openExamination(final String json) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.openExamination(json);
	}
	
	@Override
	public int startExamination(final String topic, final String json) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.startExamination(topic, json);
	}
	
	@Override
	public int stopExamination() {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.stopExamination();
	}
	
	@Override
	public int setMeetingState(final int state) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.setMeetingState(state);
	}
	
	@Override
	public int lockScreen(final boolean lock) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		// The lock flag is forwarded both ways, so locking and unlocking go through this one call.
		return this.bridge.lockScreen(lock);
	}
}
