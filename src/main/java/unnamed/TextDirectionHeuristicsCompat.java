package unnamed;

import android.support.v4.text.TextDirectionHeuristicCompat;
import android.support.v4.text.TextUtilsCompat;

import java.util.Locale;

public class TextDirectionHeuristicsCompat
{
	/**
	 * With a null detector these ignore the text: LTR always reports false, RTL always true
	 * (RTL).
	 */
	public static final TextDirectionHeuristicCompat LTR = new TextDirectionHeuristicInternal(null, false);
	public static final TextDirectionHeuristicCompat RTL = new TextDirectionHeuristicInternal(null, true);
	/**
	 * The first strong character decides, embedding marks included; text with none falls back to
	 * LTR for FIRSTSTRONG_LTR and RTL for FIRSTSTRONG_RTL.
	 */
	public static final TextDirectionHeuristicCompat FIRSTSTRONG_LTR = new TextDirectionHeuristicInternal(FirstStrong.INSTANCE, false);
	public static final TextDirectionHeuristicCompat FIRSTSTRONG_RTL = new TextDirectionHeuristicInternal(FirstStrong.INSTANCE, true);
	/**
	 * RTL if any RTL character occurs, otherwise LTR.
	 */
	public static final TextDirectionHeuristicCompat ANYRTL_LTR = new TextDirectionHeuristicInternal(AnyStrong.INSTANCE_RTL, false);
	/**
	 * Ignores the text; the answer follows the default locale, read again on every call.
	 */
	public static final TextDirectionHeuristicCompat LOCALE = TextDirectionHeuristicLocale.INSTANCE;

	// Strong directionality to 0 (RTL), 1 (LTR) or 2 (neither)
	private static int isRtlText(int directionality)
	{
		switch (directionality)
		{
			case 0: return 1;
			case 1:
			case 2: return 0;
		}
		return 2;
	}

	// Like isRtlText(int), but also counts the embedding and override marks
	private static int isRtlTextOrFormat(int directionality)
	{
		switch (directionality)
		{
			case 0:
			case 14:
			case 15: return 1;
			case 1:
			case 2:
			case 16:
			case 17: return 0;
		}
		return 2;
	}

	static class TextDirectionHeuristicLocale extends TextDirectionHeuristicImpl
	{
		public static final TextDirectionHeuristicLocale INSTANCE = new TextDirectionHeuristicLocale();

		public TextDirectionHeuristicLocale()
		{
			super(null);
		}

		@Override
		protected boolean defaultIsRtl()
		{
			return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
		}
	}

	/**
	 * With lookForRtl true, any RTL character wins, else LTR if one was seen; with it false the roles swap.
	 * Returns 2 when there are no strong characters.
	 */
	static class AnyStrong implements TextDirectionAlgorithm
	{
		public static final AnyStrong INSTANCE_RTL = new AnyStrong(true);
		public static final AnyStrong INSTANCE_LTR = new AnyStrong(false);

		private final boolean lookForRtl;

		private AnyStrong(boolean lookForRtl)
		{
			this.lookForRtl = lookForRtl;
		}

		@Override
		public int checkRtl(CharSequence sequence, int start, int count)
		{
			int result = 1;
			int len = start + count;
			int hasStrong = 0;
			for (int i = start; i < len; ++i)
			{
				switch (isRtlText(Character.getDirectionality(sequence.charAt(i))))
				{
					case 0:
						if (this.lookForRtl)
							return 0;
						hasStrong = 1;
						break;
					case 1:
						if (!this.lookForRtl)
							return result;
						hasStrong = 1;
						break;
				}
			}
			if (hasStrong != 0)
			{
				if (!this.lookForRtl)
					result = 0;
			}
			else
			{
				result = 2;
			}
			return result;
		}
	}

	static class FirstStrong implements TextDirectionAlgorithm
	{
		public static final FirstStrong INSTANCE = new FirstStrong();

		private FirstStrong()
		{
		}

		@Override
		public int checkRtl(CharSequence sequence, int start, int count)
		{
			int len = start + count;
			int result = 2;
			// Stops at the first character with a known direction
			for (int i = start; (i < len) && (result == 2); ++i)
			{
				result = isRtlTextOrFormat(Character.getDirectionality(sequence.charAt(i)));
			}
			return result;
		}
	}

	interface TextDirectionAlgorithm
	{
		// 0 for RTL, 1 for LTR, 2 when the range does not decide it
		int checkRtl(CharSequence sequence, int start, int count);
	}

	static class TextDirectionHeuristicInternal extends TextDirectionHeuristicImpl
	{
		private final boolean defaultIsRtl;

		private TextDirectionHeuristicInternal(TextDirectionAlgorithm algorithm, boolean defaultIsRtl)
		{
			super(algorithm);
			this.defaultIsRtl = defaultIsRtl;
		}

		@Override
		protected boolean defaultIsRtl()
		{
			return this.defaultIsRtl;
		}
	}

	static abstract class TextDirectionHeuristicImpl implements TextDirectionHeuristicCompat
	{
		private final TextDirectionAlgorithm algorithm;

		public TextDirectionHeuristicImpl(TextDirectionAlgorithm algorithm)
		{
			this.algorithm = algorithm;
		}

		@Override
		public boolean isRtl(char[] chars, int start, int count)
		{
			return isRtl(java.nio.CharBuffer.wrap(chars), start, count);
		}

		@Override
		public boolean isRtl(CharSequence sequence, int start, int count)
		{
			// Written as length - count < start so that a large start + count cannot overflow past
			// the check.
			if ((sequence == null) || (start < 0) || (count < 0) || (sequence.length() - count < start))
			{
				throw new IllegalArgumentException();
			}
			return this.algorithm == null ? defaultIsRtl() : doCheck(sequence, start, count);
		}

		private boolean doCheck(CharSequence sequence, int start, int count)
		{
			switch (this.algorithm.checkRtl(sequence, start, count))
			{
				case 0:  return true;
				case 1: return false;
			}
			return defaultIsRtl();
		}

		// Result used when no detector decides the direction
		protected abstract boolean defaultIsRtl();
	}
}
