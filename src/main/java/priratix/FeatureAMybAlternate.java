package priratix;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class follows the rules described in the AMyb-PolyA paper.
 */

public class FeatureAMybAlternate extends FeatureGenomic {

	//Motifs searched for, from the longest to the shortest
		private static ArrayList<String> motifDisc = new ArrayList<String>(
				Arrays.asList("TGGCAGTTGGT", "TGGCAGTTGAT", "TGGCAGTTAGT",
						"TGGCAGTTAAT", "TAGCAGTTGGT", "TAGCAGTTGAT",
						"TAGCAGTTAGT", "TAGCAGTTAAT", "TGACAGTTGGT",
						"TGACAGTTGAT", "TGACAGTTAGT", "TGACAGTTAAT",
						"TAACAGTTGGT", "TAACAGTTGAT", "TAACAGTTAGT",
						"TAACAGTTAAT", "GGCAGTTGGT", "GGCAGTTGAT",
						"GGCAGTTAGT", "GGCAGTTAAT", "AGCAGTTGGT", "AGCAGTTGAT",
						"AGCAGTTAGT", "AGCAGTTAAT", "GACAGTTGGT", "GACAGTTGAT",
						"GACAGTTAGT", "GACAGTTAAT", "AACAGTTGGT", "AACAGTTGAT",
						"AACAGTTAGT", "AACAGTTAAT", "GGCAGTTGG", "GGCAGTTGA",
						"GGCAGTTAG", "GGCAGTTAA", "AGCAGTTGG", "AGCAGTTGA",
						"AGCAGTTAG", "AGCAGTTAA", "GACAGTTGG", "GACAGTTGA",
						"GACAGTTAG", "GACAGTTAA", "AACAGTTGG", "AACAGTTGA",
						"AACAGTTAG", "AACAGTTAA", "GGCAGTTG", "GGCAGTTA",
						"AGCAGTTG", "AGCAGTTA", "GACAGTTG", "GACAGTTA",
						"AACAGTTG", "AACAGTTA", "GGCAGTT", "AGCAGTT", "GACAGTT",
						"AACAGTT"));

	/**
	 * The window size passed to super is kept by this feature alone.
	 */
	public FeatureAMybAlternate(Sequence sequence) {
		super(sequence, 40000);
	}

	/** 
	 * Calculates the features vector keeping the information of the position
	 * with the best motif score.
	 */
	@Override
	void calculateFeatureVect() {

		double[] bestPosition = null;
		boolean first= true;
		for(Position pos:this.sequence.getPositions()){
			double[] positionInfo= getPositionInformation(pos);
			if(first){
				
				bestPosition=positionInfo;
				first = false;
			}
			else{
				// Keeps the position whose score is strictly greater; on ties the earlier position
				// is kept, and with no positions the vector stays null.
				if(bestPosition[2]<positionInfo[2]){
					bestPosition= positionInfo;
				}
			}
		}
		
		this.vectFeature  = bestPosition;
		System.out.println("4*** 	"+Arrays.toString(this.vectFeature));
	}

	/**
	 * Find some information about the best matched motif.
	 * 
	 * @param pos
	 * @return
	 */
	private double[] getPositionInformation(Position pos) {
		double[] info=null;
		boolean searching= true;

		String targetGenome= this.getGenSeqUpstream(pos);
		targetGenome = targetGenome.toUpperCase();
		
		// The motif list is ordered from longest to shortest, so the first motif that is found is
		// taken and shorter ones are never tried.
		for(int i=0;i<motifDisc.size()&&searching;i++){
			info= this.findMotifByPosition(pos,motifDisc.get(i), targetGenome);

			if(info[0]!=0.0){
				searching=false;
			}
		}

		return info;
	}

	/**
	 * this method finds a matching motif returning the position
	 * 
	 * @param pos
	 * @param motif
	 * @param targetGenome
	 * @return
	 */
	private double[] findMotifByPosition(Position pos,String motif, String targetGenome) {
		double[] motifInfo= new double[3];
		int idx;
		if(pos.getStrand().equals("Plus")){
			// lastIndexOf takes the occurrence closest to the end of the upstream window, which is
			// the one nearest the position.
			idx= targetGenome.lastIndexOf(motif);
		}
		else{

			String revGenome= getRevSeq(targetGenome);
			idx= revGenome.lastIndexOf(motif);
		}





		if(idx!=-1){

			motifInfo[0]=motif.length();
			if(pos.getStrand().equals("Plus")){

				// Distance from the motif end to the window end. Example: window 40000, idx 39980,
				// motif length 11 gives 9.
				motifInfo[1]= this.lookingPbsAroundPos-idx-motif.length();
			}
			else{

				motifInfo[1]= this.lookingPbsAroundPos-idx-motif.length();
			}
			// 4 to the power of the motif length, over the distance. A distance of 0 gives an
			// infinite score.
			motifInfo[2]=Math.pow(4, motif.length())/motifInfo[1];
		}
		else{
			// A zero in slot 0 tells getPositionInformation that the motif was not found, so it
			// moves on to the next motif.
			motifInfo[0]=0;
		}

		return motifInfo;
	}



}
