/*
 * Represents one locally cached photo whose cache file is named by the image key's string form;
 * width and height come from metadata loaded from that same path. requestImage and
 * requestLargeImage return task jobs that decode either a sized bitmap or a BitmapRegionDecoder
 * from that file. When the file is missing, or the region decoder cannot be built, they ask
 * DownloadManager2 to fetch filePath under requestId. Both jobs set the outer decoding flag and
 * the synchronized decodeFailed flag, which callers read afterwards. computeColorCount counts the
 * distinct pixel values of a decoded bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.media.ExifInterface;
import android.util.SparseBooleanArray;

import java.io.File;

public class LocalPhotoImage extends ViewItem {
	
	private Logger log = Logger.getInstance();
	private String filePath;
	private PhotoDetails metadata;
	/**
	 * Zero until computeColorCount runs, and set back to zero by reset.
	 */
	private int colorCount = 0;
	private final AppComponents holder;
	private long requestId;
	/**
	 * Read and written only under the instance monitor, because the task jobs set it from the
	 * threads that run them.
	 */
	private boolean decodeFailed;
	/**
	 * The constructor clears it and either task sets it true just before decoding; only
	 * setDecoding clears it again.
	 */
	private boolean decoding;
	
	public LocalPhotoImage(long requestId, ImageKey key, String filePath, AppComponents holder) {
		super(key, nextVersion());
		metadata = new PhotoDetails();
		this.holder = holder;
		loadMetadata();
		setFilePath(filePath);
		setDecoding(false);
		this.requestId = requestId;
		this.decodeFailed = false;
	}
	
	/**
	 * Fills metadata only when the key's file exists, so a missing file leaves metadata as it was
	 * and width and height stay at whatever it holds.
	 */
	public void loadMetadata() {
		File metadataFile = new File(imageKey.toString());
		if (metadataFile.exists()) {
			PhotoDetails.loadFromFile(metadata, imageKey.toString());
		}
	}
	
	public boolean fileExists() {
		File cacheFile = new File(imageKey.toString());
		if (cacheFile != null && cacheFile.exists()) {
			return true;
		}
		return false;
	}

	@Override
	public TaskPool.TaskJob<Bitmap> requestImage(int type, boolean requestIfMissing) {
		// The key's string form is passed as the path to decode and filePath as the url to
		// download, so the argument order swaps relative to the local names.
		return new ScreenNailTask(this, holder, imageKey, filePath, type, imageKey.toString(), requestIfMissing);
	}

	@Override
	public TaskPool.TaskJob<BitmapRegionDecoder> requestLargeImage(boolean requestIfMissing) {
		// Same mapping as requestImage: the key string is the file to open and filePath, with null
		// kept null, is the url to re-download.
		return new RegionDecoderTask(this, imageKey.toString(), filePath!=null?filePath.toString():null, requestIfMissing);
	}

	@Override
	public int getWidth() {
		// Width is stored as text in detail slot 5; a missing or non-numeric value returns 0 and
		// the parse failure is printed.
		int width = 0;
		try {
			if (metadata.getDetail(5)!=null) {
				width = Integer.parseInt(metadata.getDetail(5).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return width;
	}

	@Override
	public int getHeight() {
		
		// Height is stored in detail slot 6; here a parse failure is swallowed without printing
		// and 0 is returned.
		int height = 0;
		try {
			if (metadata.getDetail(6)!=null) {
				height = Integer.parseInt(metadata.getDetail(6).toString());	
			}
		} catch (Exception e) {
		}
		return height;
	}

  @Override
	public String toString() {
		return "LocalPhoto " + getName();
	}

	@Override
	public int getSupportedOperations() {
		return 64;
	}
	
	/**
	 * Decodes the cached file through ImageRequest.run and records on the photo whether that
	 * produced a bitmap; when the file is missing it can queue a download instead.
	 */
	class ScreenNailTask extends ImageRequest {
		private boolean requestIfMissing;
		private LocalPhotoImage photo;
		private String path;
		private String url;
		private String decodePath;
		
		ScreenNailTask(LocalPhotoImage photo, AppComponents holder, ImageKey key, String url, int type, String path, boolean requestIfMissing) {
			super(holder, key, type, ViewItem.getTargetSize(type));
			this.path = path;
			decodePath = this.path;
			this.url = url;
			this.requestIfMissing = requestIfMissing;
			this.photo = photo;
		}
		
		@Override
		public Bitmap run(TaskPool.JobContext jc) {
			File cacheFile = new File(path.toString());
			Bitmap bitmap = null;
			
			// A missing file returns null without touching decodeFailed, and it triggers a
			// download only when requestIfMissing is set.
			if (cacheFile.exists()) {
			  decodePath = path;
			  // This writes the enclosing LocalPhotoImage's flag, not photo's; when the task is
			  // built by requestImage the two are the same object.
			  decoding = true;
			  bitmap = super.run(jc);
			  if (bitmap == null) {
				  log.warnWithTag("LocalPhoto", "Failed to decode file local image " + path);
				  // Unlike the region path, a failed decode here keeps the file and requests no
				  // download.
				  photo.setDecodeFailed(true);
			  } else {
				  photo.setDecodeFailed(false);
			  }
			} else if (requestIfMissing) {
				log.infoWithTag("LocalPhoto", "No local screenail " + path + " found. Trigger request " + url);
				DownloadManager2.getInstance().requestDownload(requestId, url);
			}

			return bitmap;
		}

		@Override
		public Bitmap decodeOriginal(TaskPool.JobContext jc, int type) {
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4 and drops alpha, halving
	        // the bitmap's memory.
	        options.inPreferredConfig = Bitmap.Config.RGB_565;
	        
	        Bitmap subBitmap = null;
	        
	        int targetSize = ViewItem.getTargetSize(type);
	    	
	        // Only type 2 tries the embedded EXIF thumbnail first; an error reading EXIF is logged
	        // and decoding falls through to the whole file.
	        if (type==2) {
	        	// Look to exif first
	        	byte[] exifData = null;
	        	try {
	                ExifInterface exif = new ExifInterface(path);
	                if (exif != null) {
	                	exifData = exif.getThumbnail();
	                }
	            } catch (Throwable t) {
	                log.warnWithThrowable("LocalPhoto", "fail to get exif thumb", t);
	            }
	        	
	            if (exifData != null) {
	            	subBitmap = BitmapDecodeHelper.decodeBytes(jc, exifData, options, targetSize);
	            	// A thumbnail that is present but fails to decode also falls through to
	            	// decoding the file.
	            	if (subBitmap != null) {
	            		return subBitmap;
	            	}
	            }
	        }
	        
	        // decodePath is the key path that run assigned.
	        subBitmap = BitmapDecodeHelper.decodeFile(jc, decodePath, options, targetSize, type);
	        
			return subBitmap;
		}
    }
	
	/**
	 * Opens the cached file as a BitmapRegionDecoder, so the photo can be decoded a region at a
	 * time.
	 */
	class RegionDecoderTask implements TaskPool.TaskJob<BitmapRegionDecoder> {
		
		String path;
		String url;
		private boolean requestIfMissing;
		private LocalPhotoImage photo;
		
		public RegionDecoderTask(LocalPhotoImage photo, String requestKey, String url, boolean requestIfMissing) {
			// requestKey, the key's string form, is the file path that gets opened.
			this.path = requestKey;
			this.url = url;
			this.requestIfMissing = requestIfMissing;
			this.photo = photo;
		}

		@Override
		public BitmapRegionDecoder run(TaskPool.JobContext jc) {
			return decodeRegion(jc);
		}
		
		public BitmapRegionDecoder decodeRegion(TaskPool.JobContext jc) {
			
			try {
				File cacheFile = new File(path.toString());
				if (cacheFile.exists()) {
					log.infoWithTag("LocalPhoto", "Decoding " + path);
					decoding = true;
					BitmapRegionDecoder regionDecoder = BitmapDecodeHelper.createRegionDecoder(jc, path, false);
					// A file that exists but cannot be opened is deleted and downloaded again
					// whatever requestIfMissing says; null is still returned.
					if (regionDecoder==null) {
						// Decoding failed: delete the file and request it again
						log.warnWithTag("LocalPhoto", "Failed to decode file local large image " + path + " url=" + url + " taskID=" + requestId);
						cacheFile.delete();
						DownloadManager2.getInstance().requestDownload(requestId, url);
						photo.setDecodeFailed(true);
					} else {
						photo.setDecodeFailed(false);
					}
					
					return regionDecoder;
				}
			} catch (Exception e) {
				// Any exception ends up in the missing-file branch below, so with requestIfMissing
				// set a download is requested.
				log.infoWithTag("LocalPhoto", "Something wrong with the file");
				e.printStackTrace();
			}
			
			if (requestIfMissing) {
				log.infoWithTag("LocalPhoto", "No local file " + path + " found. Trigger request " + url);
				DownloadManager2.getInstance().requestDownload(requestId, url);
			}
			
			
			return null;
		}
	};
	
	@Override
	public void reset() {
		super.reset();
		colorCount = 0;
	}
	
	/**
	 * Reloads metadata when width or height is not positive, then records each pixel's ARGB value
	 * as a key in a SparseBooleanArray and takes its size. For example, a 2x2 bitmap with pixels
	 * red, red, blue and white gives 3. The pixel buffer holds width times height ints, which is 4
	 * bytes per pixel.
	 */
	public void computeColorCount(Bitmap bitmap) {
		
		// Load metadata again if missing
		if (getWidth()<=0 || getHeight()<=0) {
			loadMetadata();
		}
		
		int[] pixels = new int[bitmap.getWidth()*bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		
		SparseBooleanArray keys = new SparseBooleanArray();
		for (int pixel : pixels) {
			keys.put(pixel, true);
		}
		
		colorCount = keys.size();
	}
	
	public int getColorCount() {
		return this.colorCount;
	}

	public String getFilePath() {
		return this.filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public TaskPool.TaskJob<Bitmap> loadBitmap(int type) {
		// Never triggers a download, because requestIfMissing is passed as false.
		return requestImage(type, false);
	}
	
	public boolean isDecoding() {
		return decoding;
	}
	
	public void setDecoding(boolean decoding) {
		this.decoding = decoding;
	}

	public boolean isDecodeFailed() {
		synchronized (this) {
			return decodeFailed;
		}
	}

	public void setDecodeFailed(boolean decodeFailed) {
		synchronized (this) {
			this.decodeFailed = decodeFailed;
		}
	}

}
