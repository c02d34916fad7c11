/*
 * Shows a PDF file named by the launching Intent in a horizontally swiping viewer and offers
 * share, save-to-Downloads and print from toolbar menu items. onCreate reads the "fileName" and
 * "title" extras, configures PDFView and a page counter, then wires the menu listener. That
 * listener passes the same File to shareFile, saveToDownloads or printPdf. Sharing and opening a
 * saved copy use content URIs from a FileProvider whose authority is the package name plus
 * ".fileprovider". Printing streams the file's bytes unchanged to the print framework, and the
 * static copyFile does the byte copy for saving.
 */
package com.gartaza.mypdfviewer;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;


import pdfresources.IdResources;
import pdfresources.LayoutResources;
import pdfresources.MenuResources;
import pdfresources.StringResources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MyPDFViewerActivity extends AppCompatActivity  {

	PDFView pdfView;
	/**
	 * Zero-based page index given to the viewer at load, so the first page opens.
	 */
	int defaultPage = 0;

	TextView pageNumberView;

	/**
	 * Overwrites the target, since append is false, copying 1024 bytes at a time until read
	 * signals end of stream; the nested finally blocks close the input even when opening the
	 * output fails.
	 */
	public static void copyFile(final File source, final File target) throws IOException {
		final InputStream in = new FileInputStream(source);
		try {
			final OutputStream out = new FileOutputStream(target, false);
			try {
				// Transfer bytes from in to out
				final byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
	
	public void printPdf(final File pdfFile){
	       PrintDocumentAdapter printDocumentAdapter=new PrintDocumentAdapter()
	       {
	           

	        @Override
	        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
	            // Layout is answered without measuring pages, so no page count is set; true tells
	            // the framework the content changed, so it asks onWrite for fresh output.
	            if (cancellationSignal.isCanceled()) {
	                callback.onLayoutCancelled();
	                return;
	            }

	            PrintDocumentInfo pdi = new PrintDocumentInfo.Builder(pdfFile.getName()).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
	            callback.onLayoutFinished(pdi, true);
	        }

	        

	        @Override
	        public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
	            InputStream input = null;
	            OutputStream output = null;

	            try {

		        	input = new FileInputStream(pdfFile);
	                output = new FileOutputStream(destination.getFileDescriptor());

	                byte[] buf = new byte[1024];
	                int bytesRead;

	                while ((bytesRead = input.read(buf)) > 0) {
	                    output.write(buf, 0, bytesRead);
	                }

	                // Reached only after the full copy. On any exception, onWriteFailed is called
	                // instead.
	                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

	            } catch (FileNotFoundException ee){
	                callback.onWriteFailed(ee.getMessage());
	            } catch (Exception e) {
	                callback.onWriteFailed(e.getMessage());
	            } finally {
	                // Close errors are only logged, so they cannot replace the result already sent
	                // to the callback.
	                try {
	                    if (input != null) {
	                        input.close();
	                    }
	                    if (output != null) {
	                        output.close();
	                    }
	                } catch (IOException e) {
	                	e.printStackTrace();
	                }
	            }

	        }
	       };
	       // Create a print job with name and adapter instance
	       PrintManager printManager=(PrintManager) this.getSystemService(Context.PRINT_SERVICE);
	       String jobName= getString(StringResources.print_job_prefix) + " Document";
	       // Passing null attributes leaves the print dialog on its own defaults.
	       printManager.print(jobName, printDocumentAdapter, null);
	}
	
	public void saveToDownloads(final File pdfFile){

		// The spinner cannot be dismissed by the user while the copy runs on the calling thread;
		// it is closed in the success path before the dialog and again in finally for the error
		// path.
		final ProgressDialog progressDialog = new ProgressDialog(MyPDFViewerActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();

		// getUriForFile throws IllegalArgumentException unless a FileProvider with this authority
		// is configured for the app and its paths cover the file.
		String authority = getApplication().getPackageName() + ".fileprovider";

	    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS); 
		// Keeps the source file name, so an existing Downloads file with that name is overwritten
		// by copyFile.
		File file = new File(dir, pdfFile.getName());

		 try {
			copyFile(pdfFile, file);

			DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

			// Registers the copy with DownloadManager so it appears in the Downloads list; the
			// third argument lets the media scanner index it and the last one shows a completion
			// notification.
			downloadManager.addCompletedDownload(pdfFile.getName(), pdfFile.getName(), true, "application/pdf", file.getPath(), file.length(),true);

			progressDialog.dismiss();

			String title = file.getName();
			String message = getString(StringResources.saved_to_downloads);
			String positiveButtonTitle = getString(StringResources.open);
			String cancelButtonTitle = getString(StringResources.cancel);
		    	
		    	AlertDialog.Builder builder = new AlertDialog.Builder(MyPDFViewerActivity.this);
		    	builder.setTitle(title)
		    	       .setMessage(message)
		    	       .setPositiveButton(positiveButtonTitle, new DialogInterface.OnClickListener() {
		    	           public void onClick(DialogInterface dialog, int id) {
		   			    	// The URI points at the copy in Downloads, not the original, and is
		   			    	// built only when Open is tapped.
		   			    	Uri uri = FileProvider.getUriForFile(getBaseContext(),authority,file);
		   			    	Intent intent = new Intent(Intent.ACTION_VIEW);
		   			    	intent.setDataAndType(uri,"application/pdf");
		   			    	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);	
		   			    	// NO_HISTORY keeps the viewer activity out of the back stack once the
		   			    	// user leaves it.
		   			    	intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		   			    	startActivity(intent);
		    	           }
		    	       })
		    	       .setNegativeButton(cancelButtonTitle, new DialogInterface.OnClickListener() {
		    	           // Left empty because an AlertDialog button already dismisses the
		    	           // dialog.
		    	           public void onClick(DialogInterface dialog, int id) {

		    	           }
		    	       });
		    	builder.create().show();
		    	
		    	
		} catch (IOException e) {
			e.printStackTrace();
			// Reached when the copy fails; the DownloadManager step comes after the copy, so no
			// entry is added.
			Toast.makeText(this, "Error: Cannot save the PDF to Downloads.", Toast.LENGTH_SHORT).show();
		} finally {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	    
	}
	
	public void shareFile(final File pdfFile) {
		String authority = getApplication().getPackageName() + ".fileprovider";
		// The URI covers the original file; the read grant below lets the chosen app open it.
		Uri uri = FileProvider.getUriForFile(this, authority, pdfFile);
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setType("application/pdf");
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	     
		try
		{
	    	startActivity(Intent.createChooser(intent, getResources().getText(StringResources.share_via)));
		}
		catch(Exception e) {
			// Covers a failure to start the chooser; a failure in getUriForFile happens before
			// this try and is caught by the menu handler instead.
			Toast.makeText(this, "Error: Cannot open or share created PDF report.",
					Toast.LENGTH_SHORT).show();
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_pdf_viewer);
    	Toolbar toolbar = (Toolbar) findViewById(IdResources.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        FloatingActionButton fab = (FloatingActionButton) findViewById(IdResources.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        pageNumberView = (TextView) findViewById(IdResources.page_number);
        pdfView = (PDFView)findViewById(IdResources.pdf_view);
        
		Intent startIntent = getIntent();

		// getStringExtra returns null when "fileName" is missing, and new File(null) throws
		// NullPointerException, so the launching Intent must supply it.
		final File pdfFile = new File(startIntent.getStringExtra("fileName"));

		boolean isExtStorage = startIntent.getBooleanExtra("isExtStorage",true);

		String title = startIntent.getStringExtra("title");
		
		setTitle(title);
		
		// Pages swipe horizontally with snapping and fling, fit both width and height, and are
		// drawn without annotations and without a password.
		pdfView.fromFile(pdfFile)
		        .enableSwipe(true)
        		.enableDoubletap(true)			                
        		.defaultPage(defaultPage)
            	.enableAnnotationRendering(false)
            	.password(null)
                .enableAntialiasing(true)
        		.spacing(10)
                .pageFitPolicy(FitPolicy.BOTH)
                .swipeHorizontal(true)
                .autoSpacing(true)
                .pageSnap(true)
                .pageFling(true)
                .onPageChange(new OnPageChangeListener() {
					
					@Override
					public void onPageChanged(int currentPage, int pageCount) {
						// currentPage is zero-based, so the third of ten pages shows "3 / 10".
						pageNumberView.setText(String.format("%d / %d", currentPage + 1, pageCount));
					}
				})			                
                .load();

		int color = getResources().getColor(android.R.color.darker_gray);

		pdfView.setBackgroundColor(color);
		
		
	    // The listener captures pdfFile, so share, save and print all act on the file opened at
	    // start.
	    toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
	    	
	        @Override
	        public boolean onMenuItemClick(MenuItem menuItem) {
	            // Handle the menu item

	        	if (menuItem.getItemId()==IdResources.action_share) {
	        		// Also catches getUriForFile failures, which shareFile's own try does not
	        		// cover.
	        		try {
		      			   
		    			shareFile( pdfFile);
	        		} catch (Exception e) {
	        			Toast.makeText(MyPDFViewerActivity.this, "Share error!", Toast.LENGTH_SHORT).show();
					}
	        	} else if (menuItem.getItemId()==IdResources.action_save) {
					saveToDownloads(pdfFile);
	        	} else if (menuItem.getItemId()==IdResources.action_print) {
	        		printPdf(pdfFile);
	        	}

	            // Returning true marks every click as handled, including items matched by none of
	            // the branches.
	            return true;
	        }
	    });
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuResources.menu_pdf_viewer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onSupportNavigateUp() {
    	// Up behaves like Back, returning to whatever screen was below rather than to a declared
    	// parent.
    	onBackPressed();
    	return true;
    }



}
