/*
 * Downloads sample pictures into local storage on one background thread. Callers queue a save name
 * and a URL. The thread repeatedly takes the head of the queue, downloads the picture only if no
 * sample with that name is stored yet, and saves it. Requests are pushed to the front, so the most
 * recent ones are served first. The thread keeps polling every 50 ms only while MainActivity.mAct
 * is set and not finishing.
 */
package iec.wordart.elements;

import android.graphics.Bitmap;

import iec.utils_wordart.ULog;
import iec.utils_wordart.Utils;
import iec.utils_wordart.UtilsStorage;
import iec.wordart.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageBackgroundLoader {
	/**
	 * Compared with a String, an element matches its save name exactly; compared with another
	 * element, case is ignored.
	 */
	class ElementBGLoad {
		@Override
		public boolean equals(Object o) {
			if (o instanceof String) {
				return this.nameToSave.equals(o);
			} else if (o instanceof ElementBGLoad) {
				return this.nameToSave.equalsIgnoreCase(((ElementBGLoad) o).nameToSave);
			}
			return false;
		}

		String nameToSave = "";
		String urlToLoad = "";

		public ElementBGLoad(String nameToSave, String urlToLoad) {
			super();
			this.nameToSave = nameToSave;
			this.urlToLoad = urlToLoad;
		}
	}

	private List<ElementBGLoad> listToLoad;

	Thread loadingThread;
	private ElementBGLoad getElementHead() {
		return getElementAt(0);
	}

	// Compares each queued element against the name, as List.indexOf(String) would call String.equals
	private synchronized int indexOfName(String elementName) {
		for (int i = 0; i < listToLoad.size(); i++) {
			if (listToLoad.get(i).equals(elementName)) {
				return i;
			}
		}
		return -1;
	}

	private synchronized ElementBGLoad getElementOf(String elementName) {
		ElementBGLoad ret = null;
		int index = indexOfName(elementName);
		if (index >= 0) {
			ret = getElementAt(index);
		}
		return ret;
	}

	/**
	 * Removes the element it returns, so every getter in this class also dequeues.
	 */
	private synchronized ElementBGLoad getElementAt(int index) {
		ElementBGLoad ret = null;
		if (listToLoad.size() > index) {
			ret = listToLoad.get(index);
			listToLoad.remove(index);
		}
		return ret;
	}

	public ImageBackgroundLoader() {
		if (listToLoad == null) {
			listToLoad = new ArrayList<ElementBGLoad>();
		}
		if (loadingThread == null) {
			loadingThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						ElementBGLoad el = getElementHead();
						if (el != null) {
							if (!UtilsStorage.isSamplePicExist(el.nameToSave)) {
								Bitmap bit = Utils.getURLBitmap(el.urlToLoad);
								ULog.debug("sam_mark load image <" + el.nameToSave + "> in background success");
								if (bit != null) {
									UtilsStorage.saveSamplePicByName(el.nameToSave, bit);
									// The downloaded bitmap is recycled once it is saved, because
									// nothing else in this loop holds it.
									bit.recycle();
								}
							}
						}
						if (MainActivity.mAct != null && !MainActivity.mAct.isFinishing()) {
							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							break;
						}
					}
					loadingThread = null;
				}
			});
			loadingThread.start();
		}
	}

	/**
	 * A name already in the queue is moved to the front with its original URL kept, and the new
	 * url is ignored. Queueing a, then b, then a again leaves the queue as a, b.
	 */
	public synchronized void addToLoadQuene(String nameToSave, String url) {
		if (indexOfName(nameToSave) >= 0) {
			listToLoad.add(0, getElementOf(nameToSave));
		} else {
			listToLoad.add(0, new ElementBGLoad(nameToSave, url));
		}
	}
}
