package priratix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * This class ranks a sequence at each of the positions based on how
 * close these positions are with respect the rest.
 */

public class FeatureCluster extends Feature  {

	//Save a hash table with all others sequences hashed by chromosome and strand
	private static HashMap<String, HashMap<Sequence, ArrayList<Double>>> seqsByChrStrand = null;
	/**
	 * kNearest is static, so setKNearest changes it for every instance. It also sets the matrix
	 * side length to kNearest+1.
	 */
	private static int kNearest= 4;
	public ArrayList<Position> bestPositions= new ArrayList<Position>();
	
	public FeatureCluster(Sequence sequence) {
		super(sequence);
	}

	/** 
	 * This methods calculates the feature vector for the sequence
	 */
	@Override
	public void calculateFeatureVect() {

		//Calculate distance matrix
		boolean firstMatrixCalculated= false;
		for(int i=0;i<this.sequence.getNbPositions();i++){
			double middleCurrentSeq= sequence.getMiddlePosition(i);
			String chromosome = sequence.getPosition(i).getChromosome();
			String strand = sequence.getPosition(i).getStrand();
			HashMap<Sequence, ArrayList<Double>> seqs=  seqsByChrStrand.get(chromosome + strand);
			//Now calculate the k closest positions

			ArrayList<Double> distsNearestSeq= new ArrayList<Double>();
			ArrayList<Double> nearestSeqs= new ArrayList<Double>();
			//Initialize the two lists to POSITIVE_INFINITY
			for(int j=0;j<kNearest;j++){
				distsNearestSeq.add(Double.POSITIVE_INFINITY);
				// The two lists stay sorted by distance and always hold exactly kNearest entries;
				// infinity marks an empty slot.
				nearestSeqs.add(Double.POSITIVE_INFINITY);
			}
			//Search for the closes position of each current sequence
			//to create the clusters

			Sequence[] seqsList= seqs.keySet().toArray(new Sequence[0]);
			for(int j=0;j<seqsList.length ;j++){
				// Compared by identity, so the sequence itself is skipped but any other sequence
				// is included.
				if(seqsList[j]!= this.sequence){
					//Compare with all the positions of the current sequence
					ArrayList<Double> positionsToComp= seqs.get(seqsList[j]);
					double distMin= Double.POSITIVE_INFINITY;
					double posMin=0;
					for(int k=0;k<positionsToComp.size();k++){
						double dist =Math.abs(middleCurrentSeq-positionsToComp.get(k));
						if(dist<distMin){
							distMin=dist;
							posMin=positionsToComp.get(k);

						}
					}
					//Now find the position form 0 to k where we should insert
					//the new value

					int indComp;
					// Walks back from the end to find where distMin belongs, so indComp+1 is the
					// insertion index that keeps the list ascending.
					for(indComp=this.kNearest-1;indComp>=0&&distMin<distsNearestSeq.get(indComp); indComp--){//Do Nothing
					}
					//Check if the new value should be inserted
					
					if(distMin <  distsNearestSeq.get(this.kNearest-1)){

						distsNearestSeq.add(indComp+1,  distMin);
						nearestSeqs.add(indComp+1,  posMin);
						// Dropping the entry at index kNearest pushes out the farthest neighbour,
						// so the size stays at kNearest.
						distsNearestSeq.remove(this.kNearest);
						nearestSeqs.remove(this.kNearest);

					}
				}
			}
			//Build the distance matrix from the nearest positions
			double[] newDistMatrix= createNewDistMatrix();
			calculateDistMatrix(newDistMatrix,distsNearestSeq,nearestSeqs);
			if(!firstMatrixCalculated){
				this.vectFeature = newDistMatrix;
				firstMatrixCalculated=true;
				this.bestPositions.add(this.sequence.getPosition(i));
			}
			else{

				//Check which matrix is better

				if(mean(newDistMatrix)<mean(this.vectFeature) || Double.compare(mean(this.vectFeature),Double.NaN)==0){
					this.vectFeature = newDistMatrix;
					// The most recent best position goes to the front; the list is capped at 10
					// entries.
					this.bestPositions.add(0, this.sequence.getPosition(i));
					if(this.bestPositions.size()>10){
						this.bestPositions.remove(this.bestPositions.size()-1);
					}

				}
			}	
		}

		// Unfilled neighbours leave infinities in the matrix, so they are replaced by a large
		// finite value for the output vector.
		for(int i=0;i<this.vectFeature.length;i++){
			if(Double.isNaN(this.vectFeature[i]) || Double.isInfinite(this.vectFeature[i])){
				this.vectFeature[i] = Integer.MAX_VALUE;
			}
		}
		
		System.out.println("***Cluster*** 	"+Arrays.toString(this.vectFeature));
	}


	/**
	 * Create and empty distance matrix
	 * A distance matrix is going to have size (kNearest+1) x (kNearest+1)
	 * 
	 * @return
	 */
	private double[] createNewDistMatrix() {

		return new double[(kNearest+1)*(kNearest+1)];

	}


	/**
	 * Set a value to the index i,j of the current distance matrix
	 * 
	 * @param i
	 * @param j
	 * @param value
	 */
	public void setValue(int i,int j, double value){

		setValue(this.vectFeature, i, j, this.kNearest+1, value);
	}
	/**
	 * Sets a value to the index i,j of the distance matrix given
	 * 
	 * @param vectorVals
	 * @param i
	 * @param j
	 * @param value
	 */
	public void setValue(double[] vectorVals, int i,int j, double value){

		setValue(vectorVals, i, j, this.kNearest+1, value);
	}
	/**
	 * Sets a value to the index i,j of the distance matrix given
	 * 
	 * @param vectorVals
	 * @param i
	 * @param j
	 * @param size
	 * @param value
	 */
	private void setValue(double[] vectorVals, int i,int j, int size, double value){

		// Writes both (i,j) and (j,i) so the matrix stays symmetric.
		int indexVect =indexMatrixToVect(i, j, size );
		int indexVectSym =indexMatrixToVect(j, i, size );
		vectorVals[indexVect]=value;
		vectorVals[indexVectSym]=value;
	}
	/**
	 * This method transforms the representation of a matrix in a vector codification
	 * using the standard kNearest (Square matrix of size kNearest+1
	 * 
	 * @param i
	 * @param j
	 * @return
	 */
	private int indexMatrixToVect(int i, int j){
		return j*(this.kNearest+1)+i;
	}
	/**
	 * This method transforms the representation of a matrix in a vector codification
	 * 
	 * @param i
	 * @param j
	 * @param nrow
	 * @return
	 */
	private int indexMatrixToVect(int i, int j, int nrow){
		// Column-major index. Example: nrow 5, i 1, j 2 gives 11.
		return j*nrow+i;
	}
	/**
	 * It updates the current distance matrix 
	 * 
	 * @param middlesSeq
	 */
	public void calculateDistMatrix(ArrayList<Double> middlesSeq){

		calculateDistMatrix(this.vectFeature,middlesSeq);


	}
	
	/**
	 * Update the distance matrix given with the new distances contained
	 * in middlesSeq
	 * 
	 * @param distMatrix
	 * @param middlesSeq
	 */
	private void calculateDistMatrix(double[] distMatrix,ArrayList<Double> middlesSeq){
		// The matrix side is taken from the list size, so a matrix of length nrow*nrow must be
		// passed in.
		int nrow = middlesSeq.size();
		for(int j=1;j < middlesSeq.size();j++){
			for(int i=0;i <j;i++){
				double value=Math.abs(middlesSeq.get(i)-middlesSeq.get(j));
				setValue(distMatrix,i,j,nrow,value);
			}
		}
	}
	
	/**
	 * This method fills the newDistMatrix given with the first element of the matrix
	 * comes from the distance array given and the rest of the values from
	 * the middlesSeq 
	 * 
	 * @param newDistMatrix
	 * @param distsNearestSeq
	 * @param middlesSeq
	 */
	private void calculateDistMatrix(double[] newDistMatrix,ArrayList<Double> distsNearestSeq,	ArrayList<Double> middlesSeq) {
		//Set the first column with the distances to the nearest positions
		for(int j=1;j <=distsNearestSeq.size();j++){
			// Row and column 0 hold the distance from the current position to each neighbour;
			// index j is the neighbour at list index j-1.
			setValue(newDistMatrix,0,j,distsNearestSeq.get(j-1));
		}

		//Calculate the rest of the positions

		double[] restOfMatrix= new double[kNearest*kNearest];
		calculateDistMatrix(restOfMatrix,middlesSeq);
		for(int j=2;j < kNearest+1;j++){
			for(int i=1;i <j;i++){

				// Copies the kNearest by kNearest distances between neighbours, shifted by one row
				// and one column, into the larger matrix.
				setValue(newDistMatrix,i,j,restOfMatrix[indexMatrixToVect(i-1,j-1,kNearest)]);

			}
		}
	}
	/**
	 * This methods calculates the mean of the array given.
	 * 
	 * @param array
	 * @return the mean of the distances given in array
	 */
	private static double mean(double[] array){
		double sum= 0;
		for(double element: array){
			sum=sum+element;
		}
		// An empty array gives 0/0, which is NaN.
		return sum/array.length;
	}
	/**
	 * This methods keeps a hashtable with all the sequence loaded. We need to have
	 * this information, as the feature needs to compare the sequence with all the
	 * rests of the sequences 
	 * 
	 * @param seqsByChrStrand
	 */
	public void setSeqsByChrStrand(HashMap<String, HashMap<Sequence, ArrayList<Double>>> seqsByChrStrand) {
		this.seqsByChrStrand=seqsByChrStrand;
	}
	/**
	 * Sets the number of nearest neighbours we are taking into account
	 * 
	 * @param kNearest
	 */
	public void setKNearest(int kNearest){
		this.kNearest=kNearest;
	}
	
}
