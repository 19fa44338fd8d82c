package priratix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class searches for CpG islands around the position.
 */

public class FeatureCpG extends FeatureGenomic {

	private static final String path="../../tmp/newcpgreport/";
	private static final String pathBin="newcpgreport";

	public FeatureCpG(Sequence sequence) {
		super(sequence,20000);
	}

	/**
	 * This methods calculates the feature vector for the sequence
	 */
	@Override
	public void calculateFeatureVect() {
		//this vector keeps the distance to the closest cpgIsland, the nb of cpgislands and the averages of obsExpRatio, sizes and sums


		this.vectFeature = new double[5];

		//The distance is initialized to twice the distance we are looking
		//so that any cpgisland found is closer
		this.vectFeature[0]=2*this.lookingPbsAroundPos;
		// Runs the external tool once per position. The positions share one file in the tool
		// directory, so calls must not overlap.
		for(int i=0;i<sequence.getNbPositions();i++){
			Position position =sequence.getPosition(i);
			String genSeq = this.getGenSeqUpstream(position);
			genSeq = genSeq.toUpperCase();
			//Now run cpgisland files from the cpgreport
			ArrayList<int[]> results= launchNewcpgreport(genSeq);
			double[] currentVect= new double[5];
			currentVect[0]=2*this.lookingPbsAroundPos;
			for(int[] resForACpG:results){
				//Calculate the distance to all the cpgislands and keep the lowest one
				int startCpG= resForACpG[0];
				int lenCpG= resForACpG[1];
				int endCpG= startCpG+lenCpG-1;
				int currentDist=0;

				if(position.getStrand().equals("plus")||position.getStrand().equals("Plus")||position.getStrand().equals("+")){
					// On the plus strand the upstream window ends at the position, so the distance
					// is measured from the island end to the window end.
					currentDist= this.lookingPbsAroundPos-endCpG;
				}
				else{
					currentDist=startCpG;
				}
				if(currentDist<currentVect[0]){

					currentVect[0]=currentDist;
				}
				//we do all the rest 
				currentVect[1]+=1;
				// Obs/Exp is parsed as a value times 100 truncated to an int, so dividing by 100
				// gives back two decimals.
				currentVect[2]+=((double)resForACpG[2])/100;
				currentVect[3]+=resForACpG[1];
				currentVect[4]+=resForACpG[3];
			}
			//Now we adjust the values in accordance with the number of cpgislands found
			if(results.size()!=0){
				currentVect[2]/= results.size();
				currentVect[3]/=results.size();
				currentVect[4]/=results.size();
			}
			// The position whose nearest island is closest wins; positions with no island keep the
			// 2*window value and never replace an earlier result.
			if(currentVect[0]<this.vectFeature[0]){
				this.vectFeature=currentVect;

			}
		}	
		System.out.println("***CpGIslands*** 	"+Arrays.toString(this.vectFeature));

	}


	/**
	 * Returns the positions of the islands
	 * @param genSeqAround
	 * @return
	 */
	public static ArrayList<int[]> launchNewcpgreport(String genSeqAround) {

		ArrayList<int[]> resultsToReturn= new ArrayList<int[]>();
		//A seq.fa file is created and newcpgreport is called on it
		int[] currentRes= new int[4];
		try{
			Runtime runtime = Runtime.getRuntime();
			//Creates the seq.fa file for the current sequence
			createFaFile(genSeqAround, "seq.fa");

			//Run newcpgreport in the directory containing the seq.fa file
			String [] argsCpG =  {"/bin/bash", "-c", "cd . && cd "+
					path+" && "+pathBin+" -minlen 100 -auto seq.fa"};

			Process procCpG = runtime.exec(argsCpG);

			BufferedReader outCmd = new BufferedReader(new InputStreamReader(procCpG.getInputStream()));

			String lineCmd ;
			//Drain the process output before reading the report file
			while ((lineCmd = outCmd.readLine()) != null) {
			}
			outCmd.close();
			outCmd = new BufferedReader(new InputStreamReader( new FileInputStream(path+"test.newcpgreport"),  Charset.forName("UTF-8")));
			while ((lineCmd = outCmd.readLine()) != null) {
				if(!lineCmd.isEmpty()&&lineCmd.startsWith("FT")){//SI no está vacío ....
					lineCmd=lineCmd.split("\n")[0];

					String [] elements = lineCmd.split("\\.\\.");
					// Lines containing ".." start a new island record. The size, ObsExp and Sum
					// lines that follow fill it in, and Sum adds the finished record.
					if(elements.length>1){
						currentRes= new int[4];
						// Relies on exactly seven spaces between the tag and the start coordinate
						// in the report line.
						currentRes[0]= Integer.valueOf(elements[0].split("       ")[1]);//Start

					}
					else{


						elements= lineCmd.split("=");
						if(elements[0].contains("size")){
							currentRes[1]=Integer.valueOf(elements[1]);//Len

						}
						else if(elements[0].contains("ObsExp")){
							float obsExpVal= Float.valueOf(elements[1]);
							currentRes[2]= (int)(obsExpVal*100);//Obs/Exp

						}
						else if (elements[0].contains("Sum")){
							
							currentRes[3]=Integer.valueOf(elements[1]);//Sum
							resultsToReturn.add(currentRes);
								
						}
					}
				}
			}
			outCmd.close();
		}   catch (IOException e) {
			System.out.println("Error newcpgreport fails");
			// Any IO failure ends the whole program, not just this feature.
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
