#!/bin/bash
# Unpacks the support AARs (classes into target/classes, res for aapt) and runs aapt once:
# it makes moe.telnefen.bulumanga.R, moe.telnefen.bulumanga.v2.R and the resources file Robolectric loads.
set -e
cd "$(dirname "$0")/.."
T=target; R_OUT=${R_OUT:-$T/generated-sources/r}
mkdir -p $T/classes "$R_OUT"
res=() pkgs=""
for aar in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs$p:"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$R_OUT" -F "${AP_OUT:-$T/resources.ap_}" \
  --extra-packages "${pkgs}moe.telnefen.bulumanga"
