package priratix;

import java.util.ArrayList;
import java.util.Arrays;

public class FeaturePirPred1KmersU extends Feature {

    private static ArrayList<String> kMersList = null;

    public FeaturePirPred1KmersU(Sequence sequence) {
        super(sequence);
    }

    @Override
    public void calculateFeatureVect() {

        // Layout is [U flag, one frequency per k-mer of the list]: the U flag is 1 when the first
        // base is an uppercase T, else 0.
        double[] vectResult = new double[kMersList.size() + 1];

        // calculate the value of feature U
        if (sequence.getSequence().startsWith("T")) {
            vectResult[0] = 1;
        } else {
            vectResult[0] = 0;
        }

        // calculate the value of kmers
        for (int j = 0; j < kMersList.size(); j++) {
            vectResult[j + 1] = calculateKmerFrequency(kMersList.get(j));
        }

        vectFeature = vectResult;
        System.out.println("---piRPred_U&Kmer--- \t" + Arrays.toString(vectFeature));
    }

    /**
     * Counts overlapping hits of the k-mer as given, with no N expansion, divided by sequence
     * length.
     */
    private double calculateKmerFrequency(String kmer) {
        int count = 0;
        int idx = 0;
        while ((idx = sequence.getSequence().indexOf(kmer, idx)) != -1) {
            idx++;
            count++;
        }
        return (double) count / sequence.getSequence().length();
    }

    public void setkMersList(ArrayList<String> kMersList) {
        FeaturePirPred1KmersU.kMersList = kMersList;
    }
}
