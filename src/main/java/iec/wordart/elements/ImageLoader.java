/*
 * Loads images for ElementToLoad jobs on nine worker threads that share one queue. Each worker
 * takes the head job, tries its local bitmap, falls back to downloading its URL, and passes any
 * non-null result to applyBitmap. stopLoading pauses the workers, startLoading resumes them, and
 * destory clears the queue and ends the threads for good. Workers check these flags every 500 ms.
 */
package iec.wordart.elements;

import android.graphics.Bitmap;

import iec.utils_wordart.Utils;

import java.util.ArrayList;

public class ImageLoader {
	Thread[] loadingThreads;

	private volatile boolean isAlive = false;
	private volatile boolean isDestory = false;

	private ArrayList<ElementToLoad> listToLoad = new ArrayList<ElementToLoad>();

	public ImageLoader() {
		isDestory = false;
		loadingThreads = new Thread[9];
		startLoading();
	}

	public void stopLoading() {
		isAlive = false;
	}

	public void startLoading() {
		if (!isDestory) {
			isAlive = true;
			// The threads are created only once; later calls just set isAlive so the existing
			// workers resume.
			if (loadingThreads[0] == null) {
				for (int i = 0; i < loadingThreads.length; i++) {
					loadingThreads[i] = new Thread(taskToLoadBitmap);
					loadingThreads[i].start();
				}
			}
		}
	}

	public synchronized void destory() {
		stopLoading();
		listToLoad.clear();
		isDestory = true;
	}

	public boolean isLoading() {
		return isAlive;
	}

	public synchronized boolean addToLoader(ElementToLoad etl) {
		boolean ret = false;
		if (etl != null) {
			// Duplicates are found through the job's equals, so a job equal to one still in the
			// queue is rejected and false is returned.
			if (!listToLoad.contains(etl)) {
				listToLoad.add(etl);
				ret = true;
			}
		}
		return ret;
	}

	private synchronized ElementToLoad getHeadElement() {
		ElementToLoad ret = null;
		if (listToLoad.size() > 0) {
			ret = listToLoad.get(0);
			listToLoad.remove(0);
		}
		return ret;
	}
	private Runnable taskToLoadBitmap = new Runnable() {
		@Override
		public void run() {
			while (!isDestory) {
				while (isAlive) {
					ElementToLoad task = getHeadElement();
					if (task != null) {
						Bitmap bit = task.fromLocal();
						if (bit == null) {
							bit = Utils.getURLBitmap(task.fromURL());
						}
						if (bit != null) {
							task.applyBitmap(bit);
						}
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
