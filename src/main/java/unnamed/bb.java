package unnamed;

import android.support.v4.text.TextDirectionHeuristicCompat;
import android.support.v4.text.TextUtilsCompat;

import java.util.Locale;

public class bb
{
	/**
	 * With a null detector these ignore the text: a_3 always reports false (LTR), b_3 always true
	 * (RTL).
	 */
	public static final TextDirectionHeuristicCompat a_3 = new e(null, false);
	public static final TextDirectionHeuristicCompat b_3 = new e(null, true);
	/**
	 * The first strong character decides, embedding marks included; text with none falls back to
	 * LTR for c and RTL for d.
	 */
	public static final TextDirectionHeuristicCompat c = new e(b.a, false);
	public static final TextDirectionHeuristicCompat d = new e(b.a, true);
	/**
	 * RTL if any RTL character occurs, otherwise LTR.
	 */
	public static final TextDirectionHeuristicCompat e = new e(a.a, false);
	/**
	 * Ignores the text; the answer follows the default locale, read again on every call.
	 */
	public static final TextDirectionHeuristicCompat f_3 = f.a;

	// Strong directionality to 0 (RTL), 1 (LTR) or 2 (neither)
	private static int c(int directionality)
	{
		switch (directionality)
		{
			case 0: return 1;
			case 1:
			case 2: return 0;
		}
		return 2;
	}

	// Like c(int), but also counts the embedding and override marks
	private static int d(int directionality)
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

	static class f extends d
	{
		public static final f a = new f();

		public f()
		{
			super(null);
		}

		@Override
		protected boolean a()
		{
			return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
		}
	}

	/**
	 * With c true, any RTL character wins, else LTR if one was seen; with c false the roles swap.
	 * Returns 2 when there are no strong characters.
	 */
	static class a implements c
	{
		public static final a a = new a(true);
		public static final a b = new a(false);

		private final boolean c;

		private a(boolean c)
		{
			this.c = c;
		}

		@Override
		public int a(CharSequence sequence, int start, int count)
		{
			int result = 1;
			int len = start + count;
			int hasStrong = 0;
			for (int i = start; i < len; ++i)
			{
				switch (bb.c(Character.getDirectionality(sequence.charAt(i))))
				{
					case 0:
						if (this.c)
							return 0;
						hasStrong = 1;
						break;
					case 1:
						if (!this.c)
							return result;
						hasStrong = 1;
						break;
				}
			}
			if (hasStrong != 0)
			{
				if (!this.c)
					result = 0;
			}
			else
			{
				result = 2;
			}
			return result;
		}
	}

	static class b implements c
	{
		public static final b a = new b();

		private b()
		{
		}

		@Override
		public int a(CharSequence sequence, int start, int count)
		{
			int len = start + count;
			int result = 2;
			// Stops at the first character with a known direction
			for (int i = start; (i < len) && (result == 2); ++i)
			{
				result = bb.d(Character.getDirectionality(sequence.charAt(i)));
			}
			return result;
		}
	}

	interface c
	{
		// 0 for RTL, 1 for LTR, 2 when the range does not decide it
		int a(CharSequence sequence, int start, int count);
	}

	static class e extends d
	{
		private final boolean a;

		private e(c detector, boolean rtlDefault)
		{
			super(detector);
			this.a = rtlDefault;
		}

		@Override
		protected boolean a()
		{
			return this.a;
		}
	}

	static abstract class d implements TextDirectionHeuristicCompat
	{
		private final c a;

		public d(c detector)
		{
			this.a = detector;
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
			return this.a == null ? a() : b(sequence, start, count);
		}

		private boolean b(CharSequence sequence, int start, int count)
		{
			switch (this.a.a(sequence, start, count))
			{
				case 0:  return true;
				case 1: return false;
			}
			return a();
		}

		// Result used when no detector decides the direction
		protected abstract boolean a();
	}
}
