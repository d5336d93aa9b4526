package com.google.ads.mediation.admob;

//Stand-in for the Google Mobile Ads SDK.
public class AdMobAdapter
{
}
