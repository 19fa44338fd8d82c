package priratix;

import java.util.HashMap;

/**
 * This class is extended by the features which need to read their genomic sequence around the current position.
 */

public abstract class FeatureGenomic extends Feature {


	/**
	 * Keyed by chromosome, then by the start coordinate of each stored chunk.
	 */
	protected static HashMap<String, HashMap<Integer, String>> genomeRef;
	protected int lookingPbsAroundPos;

	public FeatureGenomic(Sequence sequence, int lookingPbsAroundPos) {
		super(sequence);
		this.lookingPbsAroundPos=lookingPbsAroundPos;
	}


	/**
	 * This method obtains a part of the sequence given by the two coordinates between "from"
	 * and "to". For obtaining the sequence, a global hashtable is used to retrieve the sequence
	 *  by the position of the chromosome.
	 * 
	 * @param pos
	 * @param from
	 * @param to
	 * @return
	 */
	public static String getTargetGenomePartByPos(Position pos,int from, int to){
		HashMap<Integer, String> chromHash = genomeRef.get(pos.getChromosome());
		Integer[] allKeys = chromHash.keySet().toArray(new Integer[chromHash.size()]);
		int nearestLowKey=0;
		for (int i=0;i<allKeys.length;i++){
			// Picks the chunk with the largest start at or below from. The range must lie within
			// that one chunk, or substring throws.
			if (allKeys[i]<=from && allKeys[i]>nearestLowKey){
				nearestLowKey=allKeys[i];
			}
		}
		String targetString =genomeRef.get(pos.getChromosome()).get(nearestLowKey);
		// The end index is inclusive, so the +1 is needed. Example: chunk start 1000, from 1010,
		// to 1020 gives characters 10 to 20 of the chunk.
		targetString = targetString.substring(from-nearestLowKey, to-nearestLowKey+1);
		targetString=targetString.toUpperCase();

		// Only "Minus" is complemented; the strand is not reversed here, and other spellings of
		// minus are returned unchanged.
		if(pos.getStrand().equals("Minus")){
			return getComplSeq(targetString);

		}
		else{
			return targetString;
		}
	}

	/**
	 * Returns the genomic sequence from lookingPbsAroundPos before the position
	 * to lookingPbsAroundPos after the end of the sequence.
	 * 
	 * @param pos
	 * @return
	 */
	public String getGenSeqAround(Position pos) {

		int middle = pos.getStart();
		int start = middle-lookingPbsAroundPos;
		if(start<1){
			start=1;
		}
		// The end is not clipped to the chromosome length.
		int end = middle+lookingPbsAroundPos+this.sequence.getSequence().length();

		return getTargetGenomePartByPos(pos, start, end);
	}


	/**
	 * Returns the genomic sequence upstream of the position, depending on the strand.
	 * 
	 * @param pos
	 * @return sequence upstream lookingPbsAroundPos of the searching sequence
	 */
	public String getGenSeqUpstream(Position pos) {
		int start;
		int end;
		// Accepts three spellings of plus; any other value is treated as the minus strand, where
		// upstream lies after the sequence end.
		if(pos.getStrand().equals("plus")||pos.getStrand().equals("Plus")||pos.getStrand().equals("+")){
			start=pos.getStart()-this.lookingPbsAroundPos;
			end= pos.getStart(); 
		}
		else{
			start= pos.getStart()+this.sequence.getSequence().length()  ;
			end=pos.getStart()+this.lookingPbsAroundPos+this.sequence.getSequence().length();
		}
		if(start<1){
			start=1;
		}    	
		return getTargetGenomePartByPos(pos, start, end);
	}


	/** 
	 * @param inputSeq sequence of Nucleotides (A,C,G,T)
	 */
	protected static String getComplSeq(String inputSeq) {
		String complement="";
		for (int i=0;i<inputSeq.length();i++){
			switch (inputSeq.charAt(i)) {
			case 'A':
				complement+="T";
				break;
			case 'C':
				complement+="G";
				break;
			case 'G':
				complement+="C";
				break;
			case 'T':
				complement+="A";
				break;

			// Characters other than A, C, G, T and N are dropped, so the result can be shorter
			// than the input.
			case 'N':
				complement+="N";
				break;
			}
		}
		return complement;
	}

	/** 
	 * @param inputSeq sequence
	 */
	protected static String getRevSeq(String inputSeq) {
		return (new StringBuilder(inputSeq)).reverse().toString();
	}

	/**
	 * Sets the genome ref to access later to the genomic regions
	 * 
	 * @param genomeRef
	 */
	public void setGenomeRef(HashMap<String, HashMap<Integer, String>> genomeRef) {
		this.genomeRef=genomeRef;	
	}

}
