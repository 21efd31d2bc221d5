/*
 * Adapts a BaseExtractor to the Extractor interface by passing sniff, reset and init through to
 * it. It also keeps the format and allocator so it can build a fresh extractor of the same
 * concrete type. createNew rejects the adaptive and fragmented types. For other types, it throws
 * when the type has no known constructor.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;

public final class ReusableExtractor implements Extractor {
    /**
     * One SniffCheck is shared by every instance.
     */
    public static final SniffCheck sniffCheck = new SniffCheck();
    public final Allocator allocator;
    public final BaseExtractor extractor;
    public final com.google.android.exoplayer2.m format;
    
    public ReusableExtractor(BaseExtractor extractor, com.google.android.exoplayer2.m format, Allocator allocator) {
        this.extractor = extractor;
        this.format = format;
        this.allocator = allocator;
    }
    
    @Override
    public boolean sniff(ExtractorInput extractorInput) throws IOException {
        // Sniffing succeeds only when a read with the shared SniffCheck returns 0.
        return this.extractor.read(extractorInput, sniffCheck) == 0;
    }
    
    @Override
    public void resetPosition() {
        this.extractor.seek(0L, 0L);
    }
    
    @Override
    public boolean canReuse() {
        BaseExtractor baseExtractor = this.extractor;
        // Reuse is reported for just these four types. ConfigurableExtractor is not among them,
        // even though createNew can copy it.
        return (baseExtractor instanceof TypeAExtractor) || (baseExtractor instanceof TypeBExtractor) || (baseExtractor instanceof TypeCExtractor) || (baseExtractor instanceof TypeDExtractor);
    }
    
    @Override
    public void init(ExtractorOutput extractorOutput) {
        this.extractor.init(extractorOutput);
    }
    
    @Override
    public boolean isSpecial() {
        return (this.extractor instanceof AdaptiveExtractor) || (this.extractor instanceof FragmentedExtractor);
    }
    
    @Override
    public Extractor createNew() {
        // This throws IllegalArgumentException for the adaptive or fragmented extractor types,
        // before any copy is tried.
        Preconditions.checkArgument(!isSpecial());
        BaseExtractor baseExtractor = this.extractor;
        // A ConfigurableExtractor is rebuilt from format.c and the allocator, and the four other
        // known types use no-argument constructors. Any other type gives null, which leads to an
        // IllegalStateException naming the class.
        BaseExtractor newExtractor = baseExtractor instanceof ConfigurableExtractor ? new ConfigurableExtractor(this.format.c, this.allocator) : baseExtractor instanceof TypeAExtractor ? new TypeAExtractor() : baseExtractor instanceof TypeBExtractor ? new TypeBExtractor() : baseExtractor instanceof TypeCExtractor ? new TypeCExtractor() : baseExtractor instanceof TypeDExtractor ? new TypeDExtractor() : null;
        if (newExtractor != null) {
            return new ReusableExtractor(newExtractor, this.format, this.allocator);
        }
        throw new IllegalStateException(StringDecoder.decodeString("").intern() + this.extractor.getClass().getSimpleName());
    }
}
