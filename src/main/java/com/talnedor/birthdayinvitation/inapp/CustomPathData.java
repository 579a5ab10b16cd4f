/*
 * Builds an android.graphics.Path from a flat list of string tokens and, through the same fields,
 * drives a MediaCodec in asynchronous mode. On the drawing side, the Bundle constructor passes
 * tokens to parseCommands, which appends command objects to the commands list. rebuildPath replays
 * that list through applyCommand, and toBundle writes it back as tokens under the same key. On the
 * codec side, configureCodec must run first: it starts the callback thread, configures and starts
 * the codec, and sets fillType to 1. After that, i and zza_2 read queued indices under the
 * callback queue's lock, zzj flushes, and zzm shuts down and releases.
 */
package com.talnedor.birthdayinvitation.inapp;

import android.graphics.Path;
import android.graphics.RectF;
import android.media.LoudnessCodecController;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Trace;
import android.view.Surface;

import com.google.android.gms.internal.ads.BufferCryptoInfo;
import com.google.android.gms.internal.ads.CodecFlushTask;
import com.google.android.gms.internal.ads.StateChecks;
import com.google.android.gms.internal.ads.SdkLevel;
import com.google.android.gms.internal.ads.CodecCallbackQueue;
import com.google.android.gms.internal.ads.InputBufferListener;
import com.google.android.gms.internal.ads.CodecAdapter;
import com.google.android.gms.internal.ads.LoudnessCodecRegistry;
import com.google.android.gms.internal.ads.CodecInputFeeder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

// The same fields back a custom drawing path, a MediaCodec adapter and a holder for subscription offer details.
public final class CustomPathData implements CodecAdapter {
	/**
	 * Field types depend on the role: drawing uses a Path, a command list and a
	 * CallbackDispatcher; the codec role uses MediaCodec, CodecCallbackQueue, CodecInputFeeder and LoudnessCodecRegistry; the offer role uses
	 * strings.
	 */
	public Object codec;
	public Object path;
	public Object commands;
	/**
	 * Drawing: 1 selects even-odd fill, and other values leave the fill type as it is. Codec: 1
	 * once configureCodec finishes and 2 after zzm. Offer holder: trial length in days.
	 */
	public int fillType;
	/**
	 * While true, rebuildPath returns at once, so the Bundle constructor can add every parsed
	 * command before a single full rebuild. zzm sets it after releasing the codec so that a second
	 * call skips release. The offer holder uses it to record whether a free phase exists.
	 */
	public boolean deferUpdates;
	/**
	 * Path.Direction used for circles and ovals when drawing; a LoudnessCodecRegistry or null for
	 * the codec; the trial end date string for offers.
	 */
	public Object direction;

	public CustomPathData() {
		this.path = new Path();
		this.commands = new ArrayList();
		this.fillType = 0;
		this.deferUpdates = false;
		this.direction = Path.Direction.CW;
	}

	/**
	 * A null Bundle gives an empty path. Otherwise updates are deferred while parsing. If a token
	 * is malformed or its operands run short, the exception is printed, the commands parsed before
	 * it are kept, and one full rebuild follows.
	 */
	public CustomPathData(Bundle data) {
		this.path = new Path();
		this.commands = new ArrayList();
		this.fillType = 0;
		this.deferUpdates = false;
		this.direction = Path.Direction.CW;
		if (data == null) return;
		this.deferUpdates = true;
		ArrayList<String> dataArray = data.getStringArrayList("customPathData");
		if (dataArray != null) {
			try { this.parseCommands(dataArray); } catch (Exception e) { e.printStackTrace(); }
		}
		this.deferUpdates = false;
		this.rebuildPath(false);
	}

	// Bare instance whose fields are filled in by the caller.
	public CustomPathData(int i) {}

	public static void configureCodec(CustomPathData customPathData, MediaFormat mediaFormat, Surface surface, int flags) {
		CodecCallbackQueue asyncCallback = (CodecCallbackQueue) customPathData.path;
		MediaCodec mediaCodec = (MediaCodec) customPathData.codec;
		HandlerThread handlerThread = asyncCallback.b;
		StateChecks.f0(asyncCallback.c == null);
		// The thread must be running before its Looper can back the Handler. setCallback comes
		// before configure, as MediaCodec requires for asynchronous mode, so callbacks arrive on
		// that thread.
		handlerThread.start();
		Handler handler = new Handler(handlerThread.getLooper());
		mediaCodec.setCallback(asyncCallback, handler);
		// Storing the handler lets zzj post its flush task to the same callback thread.
		asyncCallback.c = handler;
		Trace.beginSection("configureCodec");
		mediaCodec.configure(mediaFormat, surface, null, flags);
		Trace.endSection();
		((CodecInputFeeder) customPathData.commands).zzh();
		Trace.beginSection("startCodec");
		mediaCodec.start();
		Trace.endSection();
		// Loudness registration happens only when SdkLevel.a is at least 35 and a helper exists. With
		// no controller, the codec is still added to the helper's set.
		if (SdkLevel.a >= 35) {
			LoudnessCodecRegistry loudnessHelper = (LoudnessCodecRegistry) customPathData.direction;
			if (loudnessHelper != null) {
				LoudnessCodecController loudnessCodecController = (LoudnessCodecController) loudnessHelper.g;
				if (loudnessCodecController == null || loudnessCodecController.addMediaCodec(mediaCodec)) {
					StateChecks.f0(((HashSet) loudnessHelper.d).add(mediaCodec));
				}
			}
		}
		// zzm checks for this value to decide whether the callback thread must be quit.
		customPathData.fillType = 1;
	}

	/**
	 * Examples: (1, "Track ") gives "Track Audio", and (7, "") gives "Unknown(7)".
	 */
	public static String appendTrackTypeName(int i, String str) {
		StringBuilder sb = new StringBuilder(str);
		if (i == 1) {
			sb.append("Audio");
		} else if (i == 2) {
			sb.append("Video");
		} else {
			sb.append("Unknown(");
			sb.append(i);
			sb.append(")");
		}
		return sb.toString();
	}

	/**
	 * Queueing goes through the CodecInputFeeder rather than straight to MediaCodec, as does e
	 * below; buffer fetches, releases and surface changes call the codec directly.
	 */
	@Override
	public final void a(int i, BufferCryptoInfo cryptoInfo, long j) {
		((CodecInputFeeder) this.commands).c(i, cryptoInfo, j);
	}

	@Override
	public final ByteBuffer b(int i) {
		return ((MediaCodec) this.codec).getInputBuffer(i);
	}

	@Override
	public final ByteBuffer c(int i) {
		return ((MediaCodec) this.codec).getOutputBuffer(i);
	}

	@Override
	public final void d(Surface surface) {
		((MediaCodec) this.codec).setOutputSurface(surface);
	}

	@Override
	public final void e(int i, int size, long j, int flags) {
		((CodecInputFeeder) this.commands).b(i, size, j, flags);
	}

	@Override
	public final void f(int i, long j) {
		((MediaCodec) this.codec).releaseOutputBuffer(i, j);
	}

	@Override
	public final void g(int i) {
		((MediaCodec) this.codec).setVideoScalingMode(i);
	}

	@Override
	public final boolean h(InputBufferListener listener) {
		// The listener is set under the lock the callback queue's other fields use, and the method
		// always reports true.
		CodecCallbackQueue asyncCallback = (CodecCallbackQueue) this.path;
		synchronized (asyncCallback.a) {
			asyncCallback.o = listener;
		}
		return true;
	}

	/**
	 * Pending errors are reported first, in the order IllegalStateException, CodecException,
	 * CryptoException. Each one is cleared before it is thrown, so it surfaces only once.
	 */
	@Override
	public final int i(MediaCodec.BufferInfo bufferInfo) {
		((CodecInputFeeder) this.commands).zzc();
		CodecCallbackQueue asyncCallback = (CodecCallbackQueue) this.path;
		synchronized (asyncCallback.a) {
			IllegalStateException illegalStateException = asyncCallback.n;
			if (illegalStateException != null) {
				asyncCallback.n = null;
				throw illegalStateException;
			}
			MediaCodec.CodecException codecException = asyncCallback.j;
			if (codecException != null) {
				asyncCallback.j = null;
				throw codecException;
			}
			MediaCodec.CryptoException cryptoException = asyncCallback.k;
			if (cryptoException != null) {
				asyncCallback.k = null;
				throw cryptoException;
			}
			// A positive l (raised by zzj) or a set m (set by zzm) makes the result -1,
			// MediaCodec.INFO_TRY_AGAIN_LATER, without touching the queues.
			long j = asyncCallback.l;
			boolean flushing = true;
			if (j <= 0 && !asyncCallback.m) {
				flushing = false;
			}
			if (!flushing) {
				// Pops the next index from queue e, and an empty queue gives -1. The head wraps by
				// and-ing with d, so with d = 15 a head of 15 moves to 0.
				androidx.recyclerview.widget.IntRingQueue indices = asyncCallback.e;
				int head = indices.b;
				if (head != indices.c) {
					if (head == indices.c) {
						throw new ArrayIndexOutOfBoundsException();
					}
					int index = indices.a[head];
					indices.b = (head + 1) & indices.d;
					// A buffer index takes its BufferInfo from queue f in the same order, and the
					// values are copied into the caller's object.
					if (index >= 0) {
						StateChecks.B(asyncCallback.h);
						MediaCodec.BufferInfo bufferInfo2 = (MediaCodec.BufferInfo) asyncCallback.f.remove();
						bufferInfo.set(bufferInfo2.offset, bufferInfo2.size, bufferInfo2.presentationTimeUs, bufferInfo2.flags);
					} else if (index == -2) {
						asyncCallback.h = (MediaFormat) asyncCallback.g.remove();
						index = -2;
					}
					return index;
				}
				return -1;
			}
			return -1;
		}
	}

	@Override
	public final void j(int i) {
		((MediaCodec) this.codec).releaseOutputBuffer(i, false);
	}

	@Override
	public final void k(Bundle bundle) {
		((CodecInputFeeder) this.commands).a(bundle);
	}

	/**
	 * The direction field applies to circles and ovals, while rectangles carry their own
	 * direction. Command types not listed here are ignored.
	 */
	public final void applyCommand(app.svg.PathCommand pathCommand) {
		Path.Direction direction = (Path.Direction) this.direction;
		Path path = (Path) this.path;

		if (pathCommand instanceof app.svg.LineCommand) {
			app.svg.LineCommand lineCommand = (app.svg.LineCommand) pathCommand;
			float y = lineCommand.y;
			float x = lineCommand.x;
			// The flag chooses moveTo when true and lineTo when false.
			if (lineCommand.relative) {
				path.moveTo(x, y);
				return;
			}
			path.lineTo(x, y);
			return;
		}
		if (pathCommand instanceof crop.QuadCommand) {
			crop.QuadCommand quadCommand = (crop.QuadCommand) pathCommand;
			path.quadTo(quadCommand.x1, quadCommand.y1, quadCommand.x2, quadCommand.y2);
			return;
		}
		if (pathCommand instanceof app.svg.CurveCommand) {
			app.svg.CurveCommand curveCommand = (app.svg.CurveCommand) pathCommand;
			// A CurveCommand adds a full circle centred at x, y with radius z.
			path.addCircle(curveCommand.x, curveCommand.y, curveCommand.z, direction);
			return;
		}
		if (pathCommand instanceof app.svg.RectPathCommand) {
			app.svg.RectPathCommand rectPathCommand = (app.svg.RectPathCommand) pathCommand;
			((Path) this.path).addRect(rectPathCommand.left, rectPathCommand.top, rectPathCommand.right,
					rectPathCommand.bottom, rectPathCommand.direction);
			return;
		}
		if (pathCommand instanceof app.svg.OvalPathCommand) {
			app.svg.OvalPathCommand ovalPathCommand = (app.svg.OvalPathCommand) pathCommand;
			path.addOval(ovalPathCommand.bounds, direction);
		}
	}

	/**
	 * Each letter takes a fixed number of operands: c 3, f 1, l 3, o 4, q 5, r 5. Unknown tokens
	 * are skipped one at a time. A list that ends mid-command throws IndexOutOfBoundsException,
	 * and a non-numeric operand throws NumberFormatException.
	 */
	public final void parseCommands(ArrayList arrayList) {
		int i = 0;
		while (i < arrayList.size()) {
			String command = (String) arrayList.get(i);

			switch (command) {
				case "c":
					((ArrayList) this.commands).add(new app.svg.CurveCommand(
						this,
						Float.parseFloat((String) arrayList.get(i + 1)),
						Float.parseFloat((String) arrayList.get(i + 2)),
						Float.parseFloat((String) arrayList.get(i + 3))));
					i += 4;
					break;
				case "f":
					this.fillType = Integer.parseInt((String) arrayList.get(i + 1));
					// Only the value 1 changes the Path here; any other value is stored but leaves
					// the current fill type.
					if (this.fillType == 1) {
						((Path) this.path).setFillType(Path.FillType.EVEN_ODD);
					}
					i += 2;
					break;
				// The first operand of l and q is a flag, read as true for "1" or any case of
				// "true". For example, l, 1, 10, 20 adds a command that applyCommand turns into a
				// moveTo using 10 and 20.
				case "l":
					((ArrayList) this.commands).add(new app.svg.LineCommand(
						this,
						Float.parseFloat((String) arrayList.get(i + 2)),
						Float.parseFloat((String) arrayList.get(i + 3)),
						"1".equals((String) arrayList.get(i + 1))
							|| "true".equalsIgnoreCase((String) arrayList.get(i + 1))));
					i += 4;
					break;
				case "o":
					((ArrayList) this.commands).add(new app.svg.OvalPathCommand(
						this,
						new RectF(
							Float.parseFloat((String) arrayList.get(i + 1)),
							Float.parseFloat((String) arrayList.get(i + 2)),
							Float.parseFloat((String) arrayList.get(i + 3)),
							Float.parseFloat((String) arrayList.get(i + 4)))));
					i += 5;
					break;
				case "q":
					((ArrayList) this.commands).add(new crop.QuadCommand(
						this,
						Float.parseFloat((String) arrayList.get(i + 2)),
						Float.parseFloat((String) arrayList.get(i + 3)),
						Float.parseFloat((String) arrayList.get(i + 4)),
						Float.parseFloat((String) arrayList.get(i + 5)),
						"1".equals((String) arrayList.get(i + 1))
							|| "true".equalsIgnoreCase((String) arrayList.get(i + 1))));
					i += 6;
					break;
				// The first operand selects counter-clockwise only when it is exactly "CCW";
				// anything else gives clockwise.
				case "r":
					((ArrayList) this.commands).add(new app.svg.RectPathCommand(
						this,
						Float.parseFloat((String) arrayList.get(i + 2)),
						Float.parseFloat((String) arrayList.get(i + 3)),
						Float.parseFloat((String) arrayList.get(i + 4)),
						Float.parseFloat((String) arrayList.get(i + 5)),
						"CCW".equals((String) arrayList.get(i + 1))
							? Path.Direction.CCW
							: Path.Direction.CW));
					i += 6;
					break;
				default:
					i++;
					break;
			}
		}
	}

	/**
	 * Builds a new list of copy() results, so copyFrom never shares this list object.
	 */
	public final ArrayList copyCommands() {
		ArrayList arrayList = new ArrayList(((ArrayList) this.commands).size());
		Iterator it = ((ArrayList) this.commands).iterator();
		while (it.hasNext()) {arrayList.add(((app.svg.PathCommand) it.next()).copy());}
		return arrayList;
	}

	// Removes the last command; quads that do not start a stroke are removed together with the rest of their stroke.
	public final void trimTrailingClose() {
		if (((ArrayList) this.commands).size() < 1) return;
		app.svg.PathCommand pathCommand = (app.svg.PathCommand) ((ArrayList) this.commands).get(
			((ArrayList) this.commands).size() - 1);
		// Example: for [line, quad that starts a stroke, quad, quad], the two trailing quads go
		// first, then the starting quad, followed by one rebuild; the line stays.
		if (
			!(pathCommand instanceof crop.QuadCommand)
			|| ((crop.QuadCommand) pathCommand).startsStroke
		) {
			((ArrayList) this.commands).remove(((ArrayList) this.commands).size() - 1);
			this.rebuildPath(false);
		} else {
			((ArrayList) this.commands).remove(((ArrayList) this.commands).size() - 1);
			this.trimTrailingClose();
		}
	}

	/**
	 * Empties both the path and the list directly, without rebuildPath, and tells the dispatcher
	 * the count is 0.
	 */
	public final void clearPath() {
		((Path) this.path).reset();
		((ArrayList) this.commands).clear();
		app.callbacks.CallbackDispatcher callbackDispatcher = (
			app.callbacks.CallbackDispatcher) this.codec;
		if (callbackDispatcher != null) callbackDispatcher.updateDotVisibility(0);
	}

	/**
	 * Follows the same error and flush rules as i, but pops from queue d instead of e, with no
	 * BufferInfo or format handling.
	 */
	@Override
	public final int zza_2() {
		((CodecInputFeeder) this.commands).zzc();
		CodecCallbackQueue asyncCallback = (CodecCallbackQueue) this.path;
		synchronized (asyncCallback.a) {
			IllegalStateException illegalStateException = asyncCallback.n;
			if (illegalStateException != null) {
				asyncCallback.n = null;
				throw illegalStateException;
			}
			MediaCodec.CodecException codecException = asyncCallback.j;
			if (codecException != null) {
				asyncCallback.j = null;
				throw codecException;
			}
			MediaCodec.CryptoException cryptoException = asyncCallback.k;
			if (cryptoException != null) {
				asyncCallback.k = null;
				throw cryptoException;
			}
			long j = asyncCallback.l;
			boolean flushing = true;
			if (j <= 0 && !asyncCallback.m) {
				flushing = false;
			}
			if (!flushing) {
				androidx.recyclerview.widget.IntRingQueue indices = asyncCallback.d;
				int head = indices.b;
				if (head != indices.c) {
					if (head == indices.c) {
						throw new ArrayIndexOutOfBoundsException();
					}
					int index = indices.a[head];
					indices.b = (head + 1) & indices.d;
					return index;
				}
				return -1;
			}
			return -1;
		}
	}

	/**
	 * Takes fillType and copied commands from other. direction and deferUpdates keep their current
	 * values, and the path is rebuilt from scratch.
	 */
	public final void copyFrom(CustomPathData other) {
		this.fillType = other.fillType;
		this.commands = other.copyCommands();
		this.rebuildPath(false);}

	// When incremental, only the last command is added to the existing path.
	public final void rebuildPath(boolean incremental) {
		Path path = (Path) this.path;
		if (this.deferUpdates) return;
		// The dispatcher is told the command count only while it is 0, 1 or 2; from three commands
		// on it is not called.
		if (
			(app.callbacks.CallbackDispatcher) this.codec != null
			&& ((ArrayList) this.commands).size() < 3
		) {
			((app.callbacks.CallbackDispatcher) this.codec).updateDotVisibility(((ArrayList) this.commands).size());
		}
		// A full rebuild resets first. An incremental one keeps the existing path, so it is
		// correct only when every earlier command has already been applied.
		if (!incremental) path.reset();
		if (this.fillType == 1) path.setFillType(Path.FillType.EVEN_ODD);
		if (incremental) {
			if (!((ArrayList) this.commands).isEmpty()) {
				this.applyCommand((app.svg.PathCommand) ((ArrayList) this.commands).get(
					((ArrayList) this.commands).size() - 1));
			}
		} else {
			ArrayList commandList = (ArrayList) this.commands;
			int size = commandList.size();
			for (int i = 0; i < size; i++) {
				this.applyCommand((app.svg.PathCommand) commandList.get(i));
			}
		}
	}

	/**
	 * Returns the format last taken from queue g by a -2 result of i; before any such result it
	 * throws IllegalStateException.
	 */
	@Override
	public final MediaFormat zzc() {
		CodecCallbackQueue asyncCallback = (CodecCallbackQueue) this.path;
		synchronized (asyncCallback.a) {
			MediaFormat mediaFormat = asyncCallback.h;
			if (mediaFormat == null) {
				throw new IllegalStateException();
			}
			return mediaFormat;
		}
	}

	@Override
	public final void zzi() {
		((MediaCodec) this.codec).detachOutputSurface();
	}

	/**
	 * Flushes the codec, raises l so dequeues return -1, posts CodecFlushTask to the callback thread, then
	 * restarts the codec.
	 */
	@Override
	public final void zzj() {
		((CodecInputFeeder) this.commands).zzb();
		((MediaCodec) this.codec).flush();
		CodecCallbackQueue asyncCallback = (CodecCallbackQueue) this.path;
		// The count rises under the lock the dequeue methods take, so each dequeue sees either the
		// old value or the raised one.
		synchronized (asyncCallback.a) {
			asyncCallback.l++;
			Handler handler = asyncCallback.c;
			int i = SdkLevel.a;
			handler.post(new CodecFlushTask(22, asyncCallback));
		}
		((MediaCodec) this.codec).start();
	}

	@Override
	public final void zzm() {
		// Only a configured adapter (fillType 1) quits its callback thread and sets m, so dequeues
		// return -1. fillType becomes 2 unless that step throws.
		try {
			if (this.fillType == 1) {
				((CodecInputFeeder) this.commands).zzg();
				CodecCallbackQueue asyncCallback = (CodecCallbackQueue) this.path;
				synchronized (asyncCallback.a) {
					asyncCallback.m = true;
					asyncCallback.b.quit();
					asyncCallback.a();
				}
			}
			this.fillType = 2;
		} finally {
			// deferUpdates stays false until the first release, so stop and release run once. The
			// finally blocks make unregistering and release happen even if the earlier steps
			// throw.
			if (!this.deferUpdates) {
				try {
					int i = SdkLevel.a;
					// stop() runs only when SdkLevel.a is from 30 to 32.
					if (i >= 30 && i < 33) {
						((MediaCodec) this.codec).stop();
					}
				} finally {
					// On SdkLevel.a 35 and above, the codec is removed from the loudness registry
					// before it is released.
					if (SdkLevel.a >= 35 && this.direction != null) {
						((LoudnessCodecRegistry) this.direction).g((MediaCodec) this.codec);
					}
					((MediaCodec) this.codec).release();
					this.deferUpdates = true;
				}
			}
		}
	}

	public final Bundle toBundle() {
		// Tokens start with f and the fill type, and then each command appends its own tokens,
		// under the key the Bundle constructor reads. An empty drawing with fillType 0 gives just
		// f, 0.
		Bundle bundle = new Bundle();
		ArrayList<String> arrayList = new ArrayList<String>();
		arrayList.addAll(Arrays.asList(new String[]{
			"f",
			String.valueOf(this.fillType)
		}));
		for (final app.svg.PathCommand pathCommand : (ArrayList<app.svg.PathCommand>) this.commands) {
			pathCommand.appendTo(arrayList);
		}

		bundle.putStringArrayList("customPathData", arrayList);
		return bundle;
	}

}
