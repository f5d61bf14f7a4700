package com.cytania.reader.pro.op;

import com.cytania.reader.pro.filter.ResampleFilter;

/**
 * Resamples a line of samples with a filter kernel. Output sample j lies at source position
 * (j + 0.5) * scale - 0.5 and is the normalised, weighted sum of the source samples within the
 * kernel's reach; samples beyond the ends repeat the end sample.
 */
class KernelResampler {
	final ResampleFilter filter;
	/**
	 * Source samples per output sample.
	 */
	final double scale;
	/**
	 * Factor the kernel is widened by.
	 */
	final double support;

	/**
	 * Maps srcLength samples to dstLength samples; when shrinking, the kernel is widened by the
	 * scale.
	 */
	KernelResampler(ResampleFilter filter, int srcLength, int dstLength) {
		this(filter, Math.max(1, (double) srcLength / dstLength), (double) srcLength / dstLength);
	}

	KernelResampler(ResampleFilter filter, double support, double scale) {
		this.filter = filter;
		this.support = support;
		this.scale = scale;
	}

	/**
	 * @param offset position of out[0] in the whole output line
	 */
	void resample(double[] in, double[] out, int offset) {
		double reach = filter.radius * support;
		for (int j = 0; j < out.length; j++) {
			double center = (j + offset + 0.5) * scale - 0.5;
			double sum = 0;
			double weights = 0;
			for (int k = (int) Math.ceil(center - reach); k <= center + reach; k++) {
				double w = filter.compute((k - center) / support);
				sum += w * in[Math.min(Math.max(k, 0), in.length - 1)];
				weights += w;
			}
			out[j] = weights != 0 ? sum / weights : 0;
		}
	}
}
