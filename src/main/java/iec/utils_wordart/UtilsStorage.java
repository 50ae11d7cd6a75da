package iec.utils_wordart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class UtilsStorage {

	private static boolean pathChecked = false;
	public static String sampleFolderPath = "sample/";


	public static boolean saveBitmapToSd(Bitmap bitmap, String path){
		return saveBitmapToSd(bitmap, path, Bitmap.CompressFormat.JPEG);
	}

	public static boolean saveBitmapToSd(Bitmap bitmap, String path, Bitmap.CompressFormat compressFormat){
		boolean resultSaveImg = true;
		FileOutputStream fos = null;

		try {
			File file = new File(path);
			if(!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}

			if(!file.exists()){
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			resultSaveImg = bitmap.compress(compressFormat, 100, fos);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			resultSaveImg = false;
		}catch (Exception e) {
			e.printStackTrace();
			resultSaveImg = false;
		}
		finally{
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					resultSaveImg = false;
				}
			}
		}

		return resultSaveImg;
	}

	/**
	 * Delete the picture associate with the given path
	 * @param path
	 */
	public static void deletePic(String path) {
		try {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clean the cache which is not included in the given list.
	 * @param phtIdExcldList
	 */
	public static void cleanSampleCache(List<String> phtIdExcldList){
		String path = Utils.sdImgPath + sampleFolderPath;
		File fdir = new File(path);
		if(fdir.exists() && fdir.isDirectory()){
			File[] disList = fdir.listFiles();
			for(File fd : disList){
				boolean tofinish = false;
				for(String pid : phtIdExcldList){
					if(pid.equalsIgnoreCase(fd.getName())){
						tofinish = true;
						break;
					}
				}
				if(tofinish)continue;

				if(fd.isFile()){
					fd.delete();
				}
			}
		}
	}

	/**
	 * Load sample picture by given file name
	 * @param fileName
	 * @return
	 */
	public static Bitmap loadSamplePicByName(String fileName){
		Bitmap bit = null;
		try{
			if(fileName != null && fileName.length() > 0){
				String filePath = Utils.sdImgPath + sampleFolderPath + fileName;
				bit = BitmapFactory.decodeFile(filePath);
			}
		}catch(OutOfMemoryError e){
			e.printStackTrace();
		}
		return bit;
	}

	/**
	 * check if the given file name exist in the cache.
	 * @param fileName
	 * @return
	 */
	public static boolean isSamplePicExist(String fileName){
		boolean isExist = false;

		if(fileName != null && fileName.length() > 0){
			String path = Utils.sdImgPath + sampleFolderPath + fileName;
			File mfile = new File(path);

			if(mfile.exists()){
				isExist = true;
			}
		}

		return isExist;
	}

	/**
	 * Save a sample picture by given file name
	 * @param fileName
	 * @param bitmap
	 */
	public static void saveSamplePicByName(String fileName, Bitmap bitmap){
		saveSamplePicByName(fileName, bitmap, Bitmap.CompressFormat.JPEG);
	}

	/**
	 * Save a sample picture by given file name
	 * @param fileName
	 * @param bitmap
	 * @param compressFormat
	 */
	public static void saveSamplePicByName(String fileName, Bitmap bitmap, Bitmap.CompressFormat compressFormat){
		if(fileName != null && fileName.length() > 0){

			if(!pathChecked){
				File file = new File(Utils.sdImgPath + sampleFolderPath);
				if(!file.exists()){
					pathChecked = file.mkdirs();
				}else{
					pathChecked = true;
				}
			}

			if(pathChecked){

				String path = Utils.sdImgPath + sampleFolderPath + fileName;
				File mfile = new File(path);

				if(!mfile.exists()){
					if(bitmap != null && !bitmap.isRecycled()){
						saveBitmapToSd(bitmap, path,  compressFormat);
					}
				}
			}
		}
	}

	public static File getTempFile() {
		String filePath = Utils.sdImgPath + sampleFolderPath + "tempforapp" + ".jpg";

		File tempFile = new File(filePath);
		if(!tempFile.getParentFile().exists()){
			tempFile.getParentFile().mkdirs();
		}
		if(!tempFile.exists()){
			try {
				tempFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return tempFile;
	}

	public static Bitmap loadBitmapFromPath(String picturePath){
		return BitmapFactory.decodeFile(picturePath);
	}

}
