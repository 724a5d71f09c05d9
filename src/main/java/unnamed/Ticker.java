package unnamed;

public final class Ticker
{
};
