package priratix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class searches for G-quadruplex rich motifs in the sequence around the PAS.
 */

public class FeatureGQuad extends FeatureGenomic {


	//Tool to search for gquadruplexes
	private static final String path="../../tmp/gQuad/";
	private static final String pathBin="../../lib/gQuad/quadparser.py";

	public FeatureGQuad(Sequence sequence) {
		super(sequence,40000);
	}

	/**
	 * This methods calculates the feature vector for the sequence
	 */
	@Override
	public void calculateFeatureVect() {
		//this vector keeps the minimum distance on each strand, the number of quadruplexes on each strand and the total length of the quadruplexes
		
		this.vectFeature = new double[5];
		
		//The distances are initialized to twice the distance we are looking
		//so that any Gquadruplex found is closer
		this.vectFeature[0]=2*this.lookingPbsAroundPos;
		// Slot 0 holds the plus strand and slot 1 the minus strand. Slots 2 and 3 hold the counts
		// per strand, and slot 4 holds the total length.
		this.vectFeature[1]=2*this.lookingPbsAroundPos;
		for(int i=0;i<sequence.getNbPositions();i++){
			Position position =sequence.getPosition(i);
			String genSeq = this.getGenSeqAround(position);
			genSeq = genSeq.toUpperCase();
			//Now run gQuadruplexes files from the quadparser
			ArrayList<Sequence> results= launchQuadparser(genSeq);
			double[] currentVect= new double[5];
			
			currentVect[0]=2*this.lookingPbsAroundPos;
			currentVect[1]=2*this.lookingPbsAroundPos;
			for(Sequence gQuadSeq:results){
				//Distance from the quadruplex to the middle of the searched region
				int startQuad= gQuadSeq.getPosition(0).getStart();
				int lenQuad= gQuadSeq.getSequence().length();
				int currentDist=0;
				if(startQuad<this.lookingPbsAroundPos){
					// Regions before the middle are measured from the quadruplex end; those at or
					// after the middle are measured from its start.
					currentDist= this.lookingPbsAroundPos-(startQuad+lenQuad);
				}
				else{
					
					currentDist= startQuad-this.lookingPbsAroundPos;
				}
				int distToCheck = 0;
				if(gQuadSeq.getPosition(0).getStrand().equals("-")){
					distToCheck++;
				}
				if(currentDist<currentVect[distToCheck]){
					currentVect[distToCheck]=currentDist;
				}
				currentVect[2+distToCheck]+=1;
				currentVect[4]+=lenQuad;
				
				
			}
			// The best position is the one with the smallest sum of the two strand distances.
			if(currentVect[0]+currentVect[1]<this.vectFeature[0]+this.vectFeature[1]){
				this.vectFeature=currentVect;

			}
		}
		
		System.out.println("***GQuad*** 	"+Arrays.toString(this.vectFeature));
	}


	/**
	 * Finds the quadruplexes in the sequence given using quadparser.py,
	 * run via cmd line.
	 * 
	 * @param genSeqAround
	 * @return the quadruplexes found, each as a sequence with a single position
	 */
	public static ArrayList<Sequence> launchQuadparser(String genSeqAround) {

		ArrayList<Sequence> resultsToReturn= new ArrayList<Sequence>();
		try{
			Runtime runtime = Runtime.getRuntime();
			//Creates the seq.fa file for the current sequence
			createFaFile(genSeqAround, "seq.fa");

			//Run quadparser on the seq.fa file
			String [] argsQuad =  {"/bin/bash", "-c", "python "+
					pathBin+" --fasta "+path+"seq.fa"};

			Process procQuad = runtime.exec(argsQuad);

			//Parse the output of the gquad files and save each quadruplex
			//as a sequence object with a single position

			BufferedReader outCmd = new BufferedReader(new InputStreamReader(procQuad.getInputStream()));

			String lineCmd ;
			while ((lineCmd = outCmd.readLine()) != null) {
				if(!lineCmd.isEmpty()){//If not empty run 

					// The split is on a tab. Column 1 is the start, column 5 the strand, and the
					// last column the matched sequence.
					String[] resOfAQuad = lineCmd.split("	");
					String strand = resOfAQuad[5];
					int start= Integer.valueOf(resOfAQuad[1]);
					//create the position and the sequence and add to the ouput
					Position posQuad= new Position(null, strand, start);
					Sequence gQuadSeq  = new Sequence(null, resOfAQuad[resOfAQuad.length-1], 0, posQuad);
					resultsToReturn.add(gQuadSeq);
				}
			}
			outCmd.close();

		}   catch (IOException e) {
			System.out.println("Error quadparser fails");
			// Any IO failure ends the whole program.
			System.exit(1); 
		}

		return resultsToReturn;


	}

	/**

	 * This method creates a file with the name given that contains the sequence given.
	 *  Note that it deletes older files by default
	 * 
	 * @param genSeq
	 * @param nameFaFile
	 */
	private static void createFaFile(String genSeq,String nameFaFile){

		try{

			BufferedWriter outputWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path+nameFaFile), Charset.forName("UTF-8")));
			outputWriter.write(">test");
			outputWriter.newLine();
			outputWriter.write(genSeq);

			// Close the file
			outputWriter.flush();
			outputWriter.close();


		}catch(IOException e)
		{
			System.out.println("Error write file "+path+nameFaFile+" fails");
			System.exit(1);

		}


	}

}
