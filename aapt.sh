#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied to target/aar, links their resources with the app's,
# writes R.java for the app and each library package, and the resource table Robolectric reads.
set -e
cd target/aar
S=(); P=()
for f in *.aar; do
  d=${f%.aar}; rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$f" -d "$d" classes.jar 'res/*' AndroidManifest.xml 2>/dev/null || true
  if [ -d "$d/res" ]; then
    sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' "$d"/res/values*/*.xml 2>/dev/null || true
    S+=(-S "target/aar/$d/res")
    P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
cd ../..
P+=(kr.co.torsafen.library kr.co.dalnetor.focusm)
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${P[*]}")" \
  -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_
# The first commit keeps its own copy of the app's generated Manifest class.
rm -f target/generated-sources/r/kr/co/pelrerex/mokeywallpaper_v3/Manifest.java
