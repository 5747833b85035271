/*
 * Runs a picture puzzle in which numbered pieces shown in 64 ImageView slots are dragged onto
 * other slots, and a drop is accepted only when it puts the dragged piece into its own slot. State
 * lives in private text files: "inizio.txt" holds the current scheme folder and the scheme list,
 * and each "<folder>.txt" holds a header plus the piece number in each slot. onCreate picks a
 * layout for the screen size and builds these files from assets on first run, then iniziare loads
 * them into PARTENZA and inp and draws every piece. Touch handling reads and writes the same
 * shared fields, and actions that reorder pieces save first and then reload through iniziare, so
 * the file carries the new order.
 */
package com.example.sr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Scanner;

public class MainActivity extends Activity {
	/**
	 * MY_PATH is used only by LeggiTxt, ScriviTxt and Scriviinp; INTERNA_PATH prefixes every asset
	 * path, with FILEDIR naming the folder of the current scheme.
	 */
	public String FILEDIR = "", MY_PATH = "//mnt/sdcard/Android/.puzzle_02/", INTERNA_PATH="puzzle_02/";
	public String NomeGioco = "", FileIcona = "";
	/**
	 * SEINUOVO is 0 only while the first-run files are being built; it decides whether mescola and
	 * save work on PARTENZA or on inp.
	 */
	public int SEINUOVO = 0, SIZEX = 0, SIZEY = 0, UNAVOLTA = 0;
	/**
	 * Scale factors from the reference 800x1280 layout to the real screen; touch rectangles
	 * multiply x by COEFX and y by COEFX*COEFY.
	 */
	public double COEFX=1,COEFY=1;
	final int MAX_BUF = 1;
	public int FORMATO = 0, VEDO = 0, INDX = 0, INFO=0, wi = 0, hi = 0, to = 0,
			le = 0, angsx,angsy,angdx,angdy, spostY = 0, spostX = 0, kkk=0, 
			preso = 0,fleg=0,esci=0;
	/**
	 * Every array is indexed by slot from 1 to npezzi: ind holds the view id of each slot (index 0
	 * is the preview view), inp the piece now in the slot, soluz the piece that belongs there (k
	 * for slot k), posiz the shuffle class and PARTENZA the order read from the file.
	 */
	public int ind[] = new int[100], inp[] = new int[100], soluz[] = new int[100],
			posiz[] = new int[100],
			temp[] = new int[6], PARTENZA[] = new int[100];
	/**
	 * SCHEMI[0] holds the first line of inizio.txt (the current folder) and SCHEMI[1..NSCHEMI] the
	 * scheme entries, whose first six characters name a folder.
	 */
	public String[] SCHEMI = new String[30];
	public int NSCHEMI = 0;
	public String PEDINA = "", BACOXY = "";
	public int mm = 0, mm1 = 0, t = 0,swapicon=0;
	/**
	 * col fixes 8 columns, so with 64 pieces rig becomes 8; Aposto counts slots where inp equals
	 * soluz, and risolto set to 1 blocks dragging.
	 */
	public int Aposto = 0, risolto = 0, npezzi, rig = 0, col = 8, ContaPezzi = 0,k1=0,k2=0,k3=0;
	public int k4=0, k5=0, k6=0, k7=0;
	public int XYZ = 0;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SoundPlayer.initSounds(this);
	
	
				//RIF 800x1280  --- 800  1
				//RIF 600x1024  --- 600 x0.75
				//RIF 768x1024  --- 768 x0.8
				//RIF 768x1280  --- 768 x0.96 y1.04
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		SIZEX = size.x;
	    SIZEY = size.y;
	 	// COEFY starts at 0 as a marker: if no size case below matches, it stays 0 and the
	 	// activity closes.
	 	COEFY=0;
	 	if ((SIZEX == 800) && (SIZEY == 1280)) {setContentView(R.layout.activity_main); COEFX=1;COEFY=1;}
	 	// Any screen at least 800x1280 uses the reference layout unscaled; the exact-size cases
	 	// below cover smaller screens.
	 	if ((SIZEX >= 800) && (SIZEY >= 1280)) {setContentView(R.layout.activity_main);  COEFX=1;COEFY=1;}
        if (( SIZEX == 600) && (SIZEY == 1024)) {setContentView(R.layout.x600x); COEFX=0.75;COEFY=1;}
        if (( SIZEX == 768) && (SIZEY == 1024)) {setContentView(R.layout.x768x);  COEFX=0.8;COEFY=1;}
        if (( SIZEX == 768) && (SIZEY == 1280)) {setContentView(R.layout.y768y);  COEFX=0.96;COEFY=1.04;}
        if (COEFY==0) {Toast.makeText(this,"00 display non adatto!",Toast.LENGTH_LONG).show(); finish(); return;}
	      
		// The presence of inizio.txt in private storage is what tells a first run from a later
		// one.
		String FILES[] = fileList();
	    for (String file : FILES)
	    {
	    	if (file.equals("inizio.txt")) SEINUOVO = 1 ;
	    }
	    
		if (SEINUOVO==0) {
			//prima installazione....crea i files di partenza
			Toast.makeText(this,"01 prima installazione....",Toast.LENGTH_LONG).show();
			LeggiTxtInterno(INTERNA_PATH+"disegni.txt",1);
			// The count is fixed at 6 regardless of how many lines the asset list held, so only
			// six schemes are seeded and saved.
			NSCHEMI=6;
			save("inizio.txt",1);
			for (int k = 1; k < NSCHEMI+1; k++) {
				// Takes the first seven characters of the entry, trimmed, as the folder name; each
				// folder's pic.txt is copied into a private file of the same name.
				FILEDIR = SCHEMI[k].substring(0,7).trim();
				LeggiTxtInterno(INTERNA_PATH+FILEDIR+"/pic.txt",2);
				save(FILEDIR+".txt",2);
			}
			
			load("inizio.txt",1);
			iniziare();

			// With SEINUOVO at 0, mescola shuffles PARTENZA and save writes PARTENZA, so each
			// stored scheme starts shuffled.
			for (int k = 1; k < NSCHEMI+1; k++) {
				FILEDIR = SCHEMI[k].substring(0,7).trim();
				load(FILEDIR+".txt",2);
				rig = npezzi/col;
				SEINUOVO = 0;
				mescola();
				save(FILEDIR+".txt",2);
			}
			// From here on save and mescola use inp, the order the player sees.
			SEINUOVO = 1;
		}
		iniziare();
	}
	
	/**
	 * Handles taps on overlays and buttons, piece pickup on ACTION_DOWN, dragging on ACTION_MOVE
	 * and the swap check on ACTION_UP; drag state lives in fields between events, and ACTION_DOWN
	 * resets it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        angsx = 10;
        angsy = 10;
       
        // The bottom-right corner of the last slot's view, with 10,10 as top-left, bounds the area
        // where a pickup is tested.
        ImageView ultimo = (ImageView) findViewById(ind[npezzi]);
        angdx = ultimo.getRight();
        angdy = ultimo.getBottom();
        
        // Both touch coordinates are shifted by 10 before any hit test, matching the 10 used for
        // the board's top-left.
        float eventX = event.getX()-10;
		float eventY = event.getY()-10;
		spostY = 0;
		spostX = 0;
		
		TextView testo = (TextView) findViewById(R.id.TextView1);
		TextView view = (TextView) findViewById(R.id.textView2);
      		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			spostX = 0;
			spostY = 0;
			preso = 0;
			fleg = 0;
			mm = 0;
			
			
			
			// While the info overlay is shown, any tap only hides it and is not passed on to
			// buttons or pieces.
			if (INFO==1) {
				INFO = 0;
				SoundPlayer.playSound(this,1);
				ImageView BBI = (ImageView) findViewById(R.id.imageViewInfo);
				BBI.setVisibility(BBI.INVISIBLE);
				break;
			}
			
			if (VEDO==1) {
				int IND=0;

				// scelta dello schema nella griglia 3x2
				for (int j=1;j<3;j++) {for (int k=1;k<4;k++) {
	                int x1=150+ (k-1)*200;
	            	int x2=x1+200;
	                int y1=300+ (j-1)*200;
	            	int y2=y1+200;	
		            if (eventX>COEFX*x1 && eventX< COEFX*x2 && eventY>COEFX*y1 && eventY<COEFX*y2) {
	                IND = k + (j-1)*3;
		            }
				}
				}
				
				VEDO = 0;
				SoundPlayer.playSound(this,1);
				// A tap outside the six cells keeps the current scheme index.
				boolean NO=(IND<1)|(IND>6);
				if (NO) IND=INDX;
				INDX = IND;
				// The current scheme is saved before FILEDIR changes, and inizio.txt is written
				// before NSCHEMI is cleared, since save type 1 writes SCHEMI[1..NSCHEMI].
				save(FILEDIR+".txt",2);
				FILEDIR = SCHEMI[INDX].substring(0,6).trim();
				save("inizio.txt",1);
				NSCHEMI=0;
				iniziare();

				break;
			}
			
			// verifica pulsante MESCOLA
			if (eventX>COEFX*170 && eventX<COEFX*250 &&  eventY>COEFX*1090*COEFY && eventY<COEFX*1160*COEFY ) {
				SoundPlayer.playSound(this,1);
				// mescola shuffles inp here; saving and reloading through iniziare copies the new
				// order back into PARTENZA and redraws every slot.
				mescola();
				risolto =0;
				save(FILEDIR+".txt",2);
				NSCHEMI=0;
				iniziare();
				break;
			}

			// Each button branch below, except MOSTRA and SOLUZIONE, ends with break, so a button
			// tap never reaches the piece pickup test.
			ImageView BB;
			// verifica pulsante NUOVO
			if (eventX>COEFX*310 && eventX<COEFX*400 &&  eventY>COEFX*1170*COEFY && eventY<COEFX*1240*COEFY ) {
				SoundPlayer.playSound(this,1);
				BB = (ImageView) findViewById(R.id.imageViewNuovo);
				BB.bringToFront();
				BB.setVisibility(BB.VISIBLE);
				VEDO =1;
				break;
			}
			
			// verifica pulsante SALVA
			if (eventX>COEFX*170 && eventX<COEFX*250 &&  eventY>COEFX*1170*COEFY && eventY<COEFX*1240*COEFY ) {
				SoundPlayer.playSound(this,1);
				save(FILEDIR+".txt",2);
				break;
			}

			// verifica pulsante INFO
			if (eventX>COEFX*440 && eventX<COEFX*500 &&  eventY>COEFX*1170*COEFY && eventY<COEFX*1240*COEFY ) {
				SoundPlayer.playSound(this,1);
				ImageView BBI = (ImageView) findViewById(R.id.imageViewInfo);
				BBI.bringToFront();
				BBI.setVisibility(BBI.VISIBLE);
				INFO = 1;
				break;
			}

			// verifica pulsante ESCI
			if (eventX>COEFX*70 && eventX<COEFX*130 &&  eventY>COEFX*1090*COEFY && eventY<COEFX*1200*COEFY ) {
				SoundPlayer.playSound(this,1);
				save(FILEDIR+".txt",2);
				// The scheme is saved before the process ends so the current order is kept.
				System.exit(0);
				break;
			}
			
			// verifica pulsante MOSTRA || NASCONDI
			if (eventX>COEFX*440 && eventX<COEFX*500 &&  eventY>COEFX*1090*COEFY && eventY<COEFX*1160*COEFY ) {
				SoundPlayer.playSound(this,1);
				// swapicon toggles slot 0 between the scheme's icona.jpg and the default icon;
				// there is no break, so the pickup test below still runs.
				if (swapicon==0) {
					caricaPic(0,0);
					swapicon = 1;
					}
				else
					{ImageView MyXXX = (ImageView) findViewById(R.id.imageView0);
					  MyXXX.setImageResource(R.drawable.icon);
					  swapicon=0;	}
			}
			
			// verifica pulsante SOLUZIONE
			if (eventX>COEFX*310 && eventX<COEFX*400 &&  eventY>COEFX*1090*COEFY && eventY<COEFX*1160*COEFY ) {
				// Draws each piece in its own slot and sets inp to match, so Aposto ends equal to
				// npezzi; risolto=1 then stops the pickup test below and later drags.
				SoundPlayer.playSound(this,1);
				for (int k = 1; k < npezzi+1; k++) {
					caricaPic(soluz[k],k);
					inp[k] = k;
				}
				Aposto = 0;
				risolto = 1;
				for (int k = 1; k < npezzi+1; k++) {
					if ( soluz[k] == inp[k] )
						Aposto++;
				}
				testo.setText(""+Aposto+" pezzi a posto su "+npezzi + "          schema n°" +INDX+ " di " + NSCHEMI + "          schermo " + SIZEX + "x" + SIZEY +" pixel");
			}
			
			// Scans slots from 0 upward, slot 0 included, and picks the first view whose bounds
			// contain the touch; spostX and spostY are 0 here.
			if (risolto ==0) {
				if (eventX>angsx && eventX<angdx && eventY>angsy && eventY<angdy) {
					for (int k=0;k<npezzi+1 && preso==0;k++) {
						mm=k;
						ImageView My01 =(ImageView) findViewById(ind[mm]);
						wi = My01.getWidth();
						hi = My01.getHeight();
						to = My01.getTop();
						le = My01.getLeft();	
						if (Math.round(eventX)>=spostX+le) {
							if (Math.round(eventY)>=spostY+to) {
								if (Math.round(eventX)<=spostX+le+wi) {
									if (Math.round(eventY)<=spostY+to+hi) {
										preso = 1;fleg = 1;My01.bringToFront();
										break;
					}}}}}
				}
			}
			
			break;
	
	
		// Only a picked piece moves; otherwise all drag fields are cleared.
		case MotionEvent.ACTION_MOVE:
			testo.setText(""+Aposto+" pezzi a posto su "+npezzi + "          schema n°" +INDX+ " di " + NSCHEMI + "          schermo " + SIZEX + "x" + SIZEY +" pixel");
			if (preso==1) {
				if (risolto ==0) {
					ImageView MyZZZ =(ImageView) findViewById(ind[mm]);
					wi = MyZZZ.getWidth();
					hi = MyZZZ.getHeight();
					to = MyZZZ.getTop();
					le = MyZZZ.getLeft();
					// The offset puts the view's right and bottom edges at the touch point: with
					// left 100, width 80 and eventX 300, spostX is 120 and the view is drawn from
					// 220 to 300.
					spostX = Math.round(eventX)-MyZZZ.getLeft()-wi;
					spostY = Math.round(eventY)-MyZZZ.getTop()-hi;
					MyZZZ.setTranslationX(spostX);
					MyZZZ.setTranslationY(spostY);
					// setTop and setLeft also move the layout edges to the offset values, so the
					// next move event reads these new edges.
					MyZZZ.setTop(spostY);
					MyZZZ.setLeft(spostX);
					to = MyZZZ.getTop();
					le = MyZZZ.getLeft();
					break;
				}
			}
			fleg = 0;mm = 0;preso=0;wi=0;hi=0;to=0;le=0;spostX=0;spostY=0;

			break;
		

		// Only this action returns true; a drop is tested against the other slots and may swap two
		// pieces.
		case MotionEvent.ACTION_UP:
			if (preso==1) {
				if (risolto ==0) {
			
					ImageView MyXXX =(ImageView) findViewById(ind[mm]);
					wi = MyXXX.getWidth();
					hi = MyXXX.getHeight();
					to = MyXXX.getTop();
					le = MyXXX.getLeft();
					
					// The drop point is the touch minus half the dragged view's size.
					k6=Math.round(eventX)-wi/2;
					k7=Math.round(eventY)-hi/2;
	
					for (int k=0;k<npezzi+1;k++) {
						if (k!=mm) {
							mm1=k;
							ImageView MyXXX1 =(ImageView) findViewById(ind[mm1]);
							k4 = MyXXX1.getLeft();
							k5 = MyXXX1.getTop();
							k1= MyXXX1.getWidth();
							k2 = MyXXX1.getHeight();
							if (k6>k4) {
								if ( k7>k5) {
									if (k6<k4+k1) {
										if ( k7<k5+k2) {
									break;
										}}}
									}
							// mm1 is cleared after each slot that does not contain the drop point,
							// so after the loop it is either the slot found or 0.
							mm1=0;
								}
							}
					wi = MyXXX.getWidth();
					hi = MyXXX.getHeight();
					to = MyXXX.getTop();
					le = MyXXX.getLeft();
					// le was just read from getLeft, so both translations become zero and the
					// dragged view is drawn at its layout position again.
					MyXXX.setTranslationX(MyXXX.getLeft()-le);
					MyXXX.setTranslationY(MyXXX.getTop()-to);
					fleg = 0;
							
					if (mm1!=0) {
								
							// A swap happens only when the dragged piece belongs in the target
							// slot: with inp[5]=12 dropped on slot 12, slot 12 gets piece 12 and
							// slot 5 gets the piece that was in 12.
							if (inp[mm] == soluz[mm1]) {
								SoundPlayer.playSound(this,1);	
								fleg = 1;	
								caricaPic(inp[mm],mm1);
								caricaPic(inp[mm1],mm);
								
								k3 = inp[mm1];
								inp[mm1] = inp[mm];
								inp[mm] = k3;

							} else {
								// A rejected drop leaves both slots unchanged; the sound is played
								// only if the dragged piece already sat in its own slot.
								if (inp[mm] == soluz[mm]) {
									SoundPlayer.playSound(this,1);
									}
								fleg = 1;
							}
							mm=0;preso=0;mm1=0;wi=0;hi=0;to=0;le=0;spostX=0;spostY=0;
							if (inp[mm] == soluz[mm] && fleg==0) SoundPlayer.playSound(this,1);
							// Recounting after each drop lets a full count set risolto, which
							// locks the board until MESCOLA or a new scheme reloads it.
							Aposto = 0;
							for (int k = 1; k < npezzi+1; k++) {
								if ( soluz[k] == inp[k] )
									Aposto++;
							}
							testo.setText(""+Aposto+" pezzi a posto su "+npezzi + "          schema n°" +INDX+ " di " + NSCHEMI + "          schermo " + SIZEX + "x" + SIZEY +" pixel");
							if (Aposto==npezzi) {
								SoundPlayer.playSound(this,2);
								risolto =1;
							}
						
			}}}
			
			return true;
		}
		return false;
	}
	
/**
 * Reads a text file from MY_PATH: type 1 takes the first six characters of line one as FILEDIR and
 * appends later lines to SCHEMI after the current NSCHEMI; type 2 parses the header and fills
 * PARTENZA from 1.
 */
public boolean LeggiTxt(String NomeFile,int tipo) {
	try {
		int t=0;
		int ccc=0;
	    FileReader fr;
	    Scanner in;
		   	
		// The returned directory is discarded; the path comes only from MY_PATH.
		Environment.getExternalStorageDirectory();
		File dir = new File (MY_PATH+NomeFile);
		fr = new FileReader(dir);
		in = new Scanner(fr);
		
		while(in.hasNextLine()) {
			String riga;
			riga=in.nextLine();
			if (tipo==1) { 
				ccc=ccc+1;
				if (ccc==1) FILEDIR = riga.substring(0,6);
				else {NSCHEMI=NSCHEMI+1; SCHEMI[NSCHEMI]=riga;}
			}
			if (tipo==2) {
				ccc=ccc+1;
				if (ccc==1) 
					{FORMATO = Integer.parseInt(riga.substring(0,1));
					npezzi = Integer.parseInt(riga.substring(9,12));
					NomeGioco = riga.substring(13,riga.length());
					
					}
				else {
					t=t+1;
					PARTENZA[t] = Integer.parseInt(riga.substring(0,riga.length())); 
					ContaPezzi=t;
					}
				
			}	  
		}
		fr.close();
	} catch (Exception e) {
		// Any failure, parse errors included, shows the exception message and returns false.
		Toast.makeText(this,e.getMessage(),Toast.LENGTH_LONG).show();
		return false;
	}	

	return true;
}  
  

/**
 * Writes the same layout as save type 1, FILEDIR then SCHEMI[1..NSCHEMI] one per line, to a file
 * under MY_PATH.
 */
public boolean ScriviTxt(String NomeFile) {
		
	try {
		int n=0;
	    FileWriter fr;
		   	
		Environment.getExternalStorageDirectory();
		File dir = new File (MY_PATH+NomeFile);
		
		fr = new FileWriter(dir);
		String baco;
		fr.write(FILEDIR);
		for (int k=0;k<NSCHEMI;k++) {
			
			n=n+1;
			baco="\n"+ SCHEMI[n];
				
			fr.write(baco);
			
		}
		fr.close();
	} catch (Exception e) {
		Toast.makeText(this,e.getMessage(),Toast.LENGTH_LONG).show();
		return false;
	}	

	return true;
}   


/**
 * Writes the type 2 layout to a file under MY_PATH, taking piece numbers from inp.
 */
public boolean Scriviinp(String NomeFile) {
		
	try {
		int n=0;
	    FileWriter fr;
		   	
		Environment.getExternalStorageDirectory();
		File dir = new File (MY_PATH+NomeFile);
		
		fr = new FileWriter(dir);
		String baco;
		
		// The header's fixed columns line up only while FILEDIR is six characters and npezzi has
		// two digits: 64 is written as 064, read back from columns 9 to 12.
		fr.write(FORMATO+" "+FILEDIR+" 0"+(npezzi)+" "+NomeGioco);
		for (int k=0;k<npezzi;k++) {
				n=n+1;
				baco="\n"+ inp[n];
				fr.write(baco);
			}
		
		fr.close();
	} catch (Exception e) {
		Toast.makeText(this,e.getMessage(),Toast.LENGTH_LONG).show();
		return false;
	}	

	return true;
}   


/**
 * Gives each slot a class: a checkerboard of 8 and 10 inside, with fixed classes for edges and
 * corners, then for each slot tries up to 100 random slots and swaps with the first one of the
 * same class; if none is drawn, the slot stays put.
 */
public boolean mescola( ) {

	double riga,colonna;
    int j=0,k=0;
    
for (int k1=1;k1<npezzi+1;k1++) {
	// The integer division happens before conversion to double: slot 10 gives row 2, column 2, and
	// an even row with an even column gets class 8.
	riga = (k1-1)/col;
	riga = Math.abs(riga)+1;
	colonna = k1 - (riga-1)*col;
	if ((riga % 2)==1) {
	if ((colonna % 2)==1) posiz[k1] = 8;
	else posiz[k1] = 10;
	}
	else
	{
	if ((colonna % 2)==1) posiz[k1] = 10;
	else posiz[k1] = 8;
	}
}

// These fixed indices mark the border of an 8x8 grid of 64 slots: alternating classes on each
// edge, and corners 1 and 64 share one class while 8 and 57 share another.
posiz[2]=1;
posiz[3]=2;
posiz[4]=1;
posiz[5]=2;
posiz[6]=1;
posiz[7]=2;

posiz[58]=2;
posiz[59]=1;
posiz[60]=2;
posiz[61]=1;
posiz[62]=2;
posiz[63]=1;

posiz[9]=3;
posiz[17]=4;
posiz[25]=3;
posiz[33]=4;
posiz[41]=3;
posiz[49]=4;

posiz[16]=4;
posiz[24]=3;
posiz[32]=4;
posiz[40]=3;
posiz[48]=4;
posiz[56]=3;

posiz[1]=11;
posiz[8]=12;
posiz[57]=12;
posiz[64]=11;

// A drawn slot may be the slot itself, which leaves the order unchanged.
for (k=1;k<npezzi+1;k++) {

	for (j=0;j<100;j++) {
		int pp = (int) (Math.random() * npezzi) + 1;
		if (posiz[k] == posiz[pp]) {
			
			if (SEINUOVO==0) {
				// k1 here is the field, since the loop variable of the first loop is out of scope.
				k1 = PARTENZA[k];
				PARTENZA[k] = PARTENZA[pp];
				PARTENZA[pp] = k1;
			} else {
				k1 = inp[k];
				inp[k] = inp[pp];
				inp[pp] = k1;
			}
			break;

		}
	}
}
		return true;
		}

/**
 * Reloads inizio.txt and the current scheme file, maps slots to view ids, sets inp from PARTENZA
 * with soluz as identity, draws each piece and refreshes the status line and overlays.
 */
@SuppressLint("NewApi")
public boolean iniziare() {

	load("inizio.txt",1);
	load(FILEDIR+".txt",2);
	rig = npezzi/col;
	int k;
	
	// INDX is the scheme entry whose first six characters, trimmed, equal FILEDIR; it keeps its
	// previous value if none match.
	for (k=1;k<NSCHEMI+1;k++) {
		String vac = SCHEMI[k].substring(0,6).trim();
		if (FILEDIR.equals(vac)) INDX = k;
	}
	
	TextView testo = (TextView) findViewById(R.id.TextView1);
	TextView testoN = (TextView) findViewById(R.id.textView2);
	ind[0] = R.id.imageView0;
	ind[1] = R.id.imageView1;
	ind[2] = R.id.imageView2;
	ind[3] = R.id.imageView3;
	ind[4] = R.id.imageView4;ind[5] = R.id.imageView5;ind[6] = R.id.imageView6;ind[7] = R.id.imageView7;ind[8] = R.id.imageView8;ind[9] = R.id.imageView9;
	ind[10] = R.id.imageView10;ind[11] = R.id.imageView11;ind[12] = R.id.imageView12;ind[13] = R.id.imageView13;ind[14] = R.id.imageView14;
	ind[15] = R.id.imageView15;ind[16] = R.id.imageView16;ind[17] = R.id.imageView17;ind[18] = R.id.imageView18;ind[19] = R.id.imageView19;ind[20] = R.id.imageView20;
	ind[21] = R.id.imageView21;ind[22] = R.id.imageView22;ind[23] = R.id.imageView23;ind[24] = R.id.imageView24;ind[25] = R.id.imageView25;
	ind[26] = R.id.imageView26;ind[27] = R.id.imageView27;ind[28] = R.id.imageView28;ind[29] = R.id.imageView29;ind[30] = R.id.imageView30;
	ind[31] = R.id.imageView31;ind[32] = R.id.imageView32;ind[33] = R.id.imageView33;ind[34] = R.id.imageView34;ind[35] = R.id.imageView35;ind[36] = R.id.imageView36;
	ind[37] = R.id.imageView37;ind[38] = R.id.imageView38;ind[39] = R.id.imageView39;ind[40] = R.id.imageView40;ind[41] = R.id.imageView41;ind[42] = R.id.imageView42;
	ind[43] = R.id.imageView43;ind[44] = R.id.imageView44;ind[45] = R.id.imageView45;ind[46] = R.id.imageView46;ind[47] = R.id.imageView47;ind[48] = R.id.imageView48;
	ind[49] = R.id.imageView49;ind[50] = R.id.imageView50;ind[51] = R.id.imageView51;ind[52] = R.id.imageView52;ind[53] = R.id.imageView53;ind[54] = R.id.imageView54;
	ind[55] = R.id.imageView55;ind[56] = R.id.imageView56;ind[57] = R.id.imageView57;ind[58] = R.id.imageView58;ind[59] = R.id.imageView59;ind[60] = R.id.imageView60;
	ind[61] = R.id.imageView61;ind[62] = R.id.imageView62;ind[63] = R.id.imageView63;ind[64] = R.id.imageView64;
	
	ImageView MyXXX =(ImageView) findViewById(ind[0]);
	MyXXX.setImageResource(R.drawable.icon);
	swapicon = 0;
	
	testoN.setText(NomeGioco);
	
	// The solved order is always slot k holding piece k.
	for (k=1;k<npezzi+1;k++) {
		soluz[k] = k;
		inp[k] = PARTENZA[k];
	}
	
	
	// risolto starts at 1 and drops to 0 at the first slot out of place, so a loaded file that is
	// already solved cannot be dragged.
	risolto =1;
    for (k=1;k<npezzi+1;k++) {
		if ( soluz[k] != inp[k] )
			risolto=0;
    }
	
	for (k=1;k<npezzi+1;k++) {
		caricaPic(inp[k],k);
	}
	Aposto = 0;
	
	for (k=1;k<npezzi+1;k++) {
		if ( soluz[k] == inp[k] )
			Aposto++;
		}
	
	testo.setText(""+Aposto+" pezzi a posto su "+npezzi + "            schema n°" +INDX+ " di " + NSCHEMI + "            schermo " + SIZEX + "x" + SIZEY +" pixel");
	ImageView BB = (ImageView) findViewById(R.id.imageViewNuovo);
	BB.setVisibility(BB.INVISIBLE);
	ImageView BBI = (ImageView) findViewById(R.id.imageViewInfo);
	BBI.setVisibility(BBI.INVISIBLE);
	return true;
}

/**
 * Parses an asset file with the same rules as load, but any exception, parse errors included,
 * shows a message and returns false.
 */
public boolean LeggiTxtInterno(String NomeFile,int tipo) {
	     AssetManager assetManager;
	     
	     assetManager = this.getAssets();
	     
	     try (InputStream is = assetManager.open(NomeFile)) {
	    	 String text = loadTextFile(is);	     
				
			BACOXY = text;
	 
				int lunga;
				String baco = "",c="";
		 		
				lunga = BACOXY.length();
				
				if (tipo==1) {
					NSCHEMI=0;
					
					for (int k=0;k<lunga;k++) {
					c=BACOXY.substring(k,k+1);
					if (c.equals("\n")) {
						// Splits on newline: the first line goes to SCHEMI[0] and NSCHEMI ends
						// equal to the number of newlines, so it counts the entries after the
						// first line.
						SCHEMI[NSCHEMI] = baco; NSCHEMI = NSCHEMI+1; baco ="";c ="";}
					baco=baco+c;}
					SCHEMI[NSCHEMI]=baco;
					FILEDIR = SCHEMI[0].substring(0,6).trim();
				}
				
				else
				{
					int m=0;
					
					for (int k=0;k<lunga;k++) {
					c=BACOXY.substring(k,k+1); 
					if (c.equals("\n")) {
						// Header columns: 0 is FORMATO, 2 to 7 the folder, 9 to 12 the piece
						// count, 13 onward the name.
						if (m==0) {
							 FORMATO = Integer.parseInt(baco.substring(0,1).trim());
							 FILEDIR = baco.substring(2,8).trim();
							 npezzi = Integer.parseInt(baco.substring(9,13).trim());
							 NomeGioco = baco.substring(13,baco.length()).trim();
							 m =m+1;
							 baco="";
							 c="";
							 }
						else
						{
							 PARTENZA[m] = Integer.parseInt(baco.substring(0,baco.length()).trim()); 
							 ContaPezzi = m;
							 m =m+1;
							 baco="";
							 c="";
						}
						
					}
					baco=baco+c;
					}
					// Text after the last newline is always parsed as the last piece number,
					// untrimmed.
					PARTENZA[m] = Integer.parseInt(baco.substring(0,baco.length())); 
					ContaPezzi = m;
				}		
	 		} catch (Exception e) {
				Toast.makeText(this,e.getMessage(),Toast.LENGTH_LONG).show();
				return false;
			}	

			return true;
		}  
		
		
		
		/**
		 * Reads the whole stream into memory in 4 KB chunks and decodes it as UTF-8.
		 */
		public String loadTextFile(InputStream inputStream) throws IOException {
			ByteArrayOutputStream outputStream    = new ByteArrayOutputStream();
		    byte[]                buf             = new byte[4096];
		    int                   len;
        	while ((len = inputStream.read(buf)) > 0) {
        	    outputStream.write(buf, 0, len);
        	}
        	return new String(outputStream.toByteArray(),"UTF8");
        	}
        	
		 /**
		  * Returns the full text of the scheme list asset; the stream is closed only after a
		  * successful read.
		  */
		 String getStringFromAssetFile(Activity activity) throws IOException {
		        String yourFilePath = INTERNA_PATH+"disegni.txt";
		        InputStream is = activity.getAssets().open(yourFilePath);
		        
		        String text = loadTextFile(is);
		        is.close();
		        return text;
		    }
		 
/**
 * Piece 0 loads the scheme's icona.jpg into slot 0 and ignores posto; any other piece loads
 * picture_<n>.gif, or .png when FORMATO is 1, into slot posto; the decoded bitmap is returned.
 */
public Bitmap caricaPic(int pezzo, int posto ) {
	
		 String percorso;
		 Bitmap bitmap;
		 ImageView imgView;
		
		if (pezzo!=0) 	 
			{percorso=INTERNA_PATH+FILEDIR+"/picture_"+pezzo+".gif";
			if (FORMATO==1) percorso=INTERNA_PATH+FILEDIR+"/picture_"+pezzo+".png";
			
			 AssetManager assetManager;
		     InputStream istr = null;
		     	     
		     assetManager = this.getAssets();
			
		     // leggi bitmap da asset
		        try {
						istr = assetManager.open(percorso);
					} catch (IOException exep) {
						exep.printStackTrace();
					}
					
					bitmap = BitmapFactory.decodeStream(istr);
					try {istr.close();} catch (Exception e) {e.printStackTrace();}
					// mostra bitmap.......
					imgView = (ImageView) findViewById(ind[posto]);
					imgView.setImageBitmap(bitmap);
					imgView.bringToFront(); }
		  else
		  		{ percorso=INTERNA_PATH+FILEDIR+"/icona.jpg";
		  		 // An open failure only prints a stack trace, so decoding proceeds with a null
		  		 // stream.
		  		 AssetManager assetManager;
			     InputStream istr = null;
			     	     
			     assetManager = this.getAssets();
				
			     // leggi bitmap da asset
			        try {
							istr = assetManager.open(percorso);
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						bitmap = BitmapFactory.decodeStream(istr);
						try {istr.close();} catch (Exception e) {e.printStackTrace();}
						// mostra bitmap...
						imgView = (ImageView) findViewById(ind[0]);
						imgView.setImageBitmap(bitmap);
						imgView.bringToFront();
			  }
		    	   
		  	return bitmap;
		}

		    /**
		     * Overwrites a private file: type 1 writes FILEDIR then SCHEMI[1..NSCHEMI], and type 2
		     * writes the header then one piece number per line; no trailing newline is written.
		     */
		    public void save(String filename,int tipo) {		    	
		    	String baco;
				int k,n=0;
				
				Writer writer=null;
				OutputStream out;
				
				  
				try {
					out = openFileOutput(filename, MODE_PRIVATE);
					writer = new OutputStreamWriter(out);
				
					if (tipo==1) {
						// Writing FILEDIR as the first line makes the chosen scheme become
						// SCHEMI[0] and FILEDIR on the next load.
						writer.write(FILEDIR);
						for (k=0;k<NSCHEMI;k++) {
							n=n+1;
							baco="\n"+ SCHEMI[n];
								
							writer.write(baco);
						}
					}
					else {
						writer.write(FORMATO+" "+FILEDIR+" 0"+(npezzi)+" "+NomeGioco);
						int nn=0;
						// SEINUOVO picks the source: inp during play, PARTENZA while the first-run
						// files are built.
						if (SEINUOVO==1) {
							for (k=0;k<npezzi;k++) {
								nn=nn+1;
								baco="\n"+ inp[nn];
								writer.write(baco);}
						}
						if (SEINUOVO==0) {
							for (k=0;k<npezzi;k++) {
								nn=nn+1;
								baco="\n"+ PARTENZA[nn];
								writer.write(baco);}			
						}
					}	
				} catch (IOException e) {
					Log.e("FileDemo","Impossibile salvare il file", e);
			       Toast.makeText(this, "Errore", Toast.LENGTH_LONG).show();
				} finally {
					if (writer != null) {
						try {
							writer.close();
						} catch (Throwable t) {
						}
					}
				}
		    }
			
		    /**
		     * Reads a private file in full and parses it like LeggiTxtInterno: type 1 rebuilds
		     * SCHEMI, NSCHEMI and FILEDIR, type 2 sets the header fields and PARTENZA[1..].
		     */
		    public void load(String filename,int tipo) {
		    	String baco,c;
		    	int lunga,k;
		    	char[] buf = new char[2048];
				Reader reader = null;
				InputStream inp;
				
					try {
						inp = openFileInput(filename);
						reader = new InputStreamReader(inp);
						StringBuffer aux = new StringBuffer();
					
						while (true) {
							int len = reader.read(buf);
							if (len == -1)
								break;  
							aux.append(buf, 0, len);
						}
						
						BACOXY = aux.toString();
					
							baco = ""; c="";
					 		
							lunga = BACOXY.length();
							
							if (tipo==1) {
								NSCHEMI=0;
								
								for (k=0;k<lunga;k++) {
								c=BACOXY.substring(k,k+1);
								if (c.equals("\n")) {
									SCHEMI[NSCHEMI] = baco; NSCHEMI = NSCHEMI+1; baco ="";c ="";}
								baco=baco+c;}
								// Only the last entry is trimmed; the others keep any spaces or
								// carriage returns, which the six-character folder slice then
								// trims.
								SCHEMI[NSCHEMI]=baco.trim();
								FILEDIR = SCHEMI[0].substring(0,6).trim();
							}
							
							else
							{
								int m=0;
								
								for (k=0;k<lunga;k++) {
								c=BACOXY.substring(k,k+1); 
								if (c.equals("\n")) {
									if (m==0) {
										 FORMATO = Integer.parseInt(baco.substring(0,1).trim());
										 FILEDIR = baco.substring(2,8).trim();
										 // Columns 9 to 12 are trimmed, so 064 from save parses to
										 // 64.
										 npezzi = Integer.parseInt(baco.substring(9,13).trim());
										 NomeGioco = baco.substring(13,baco.length()).trim();
										 m =m+1;
										 baco="";
										 c="";
										 }
									else
									{
										 PARTENZA[m] = Integer.parseInt(baco.substring(0,baco.length()).trim()); 
										 ContaPezzi = m;
										 m =m+1;
										 baco="";
										 c="";
									}
									
								}
								baco=baco+c;
								}
								// save writes no trailing newline, so the last segment here is the
								// last piece number.
								PARTENZA[m] = Integer.parseInt(baco.substring(0,baco.length())); 
								ContaPezzi = m;
						}		
					} catch (FileNotFoundException e) {
					    // A missing file leaves the previous field values in place; only the
					    // message is shown.
					    BACOXY = "";
					    Toast.makeText(this, "01 Testo non trovato", Toast.LENGTH_LONG).show();
					} catch (IOException e) {
						Log.e("FileDemo","Impossibile aprire il file", e);
						BACOXY = "";
	                    Toast.makeText(this, "Errore", Toast.LENGTH_LONG).show();
					} finally {
						if (reader != null) {
							try {
								reader.close();
							} catch (Throwable t) {
							}
						}
				}

		    }
	}
