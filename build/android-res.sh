#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes where javac and surefire
# see them, and links their resources with the app's through Debian's aapt2 into R classes and
# target/resources.ap_ (the resource apk that Robolectric loads).
set -euo pipefail
T=$1
B=$(cd "$T/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/assets" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
packages=()
zips=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  classes="$T/classes"
  case "$name" in androidx.test*) classes="$T/test-classes" ;; esac
  if [ ! -e "$dir.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$T/assets/"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt2 compile --dir "$dir/res" -o "$dir.res.zip"
    fi
    touch "$dir.done"
  fi
  if [ -e "$dir.res.zip" ]; then
    zips+=(-R "$dir.res.zip")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # androidx.cardview.R is in the app's sources with fixed ids (see res/values/public.xml).
    [ "$pkg" != androidx.cardview ] && packages+=("$pkg")
  fi
done

# android:lStar (API 31) is declared by androidx.core but missing from Debian's framework-res.
if [ ! -e "$T/lstar.apk" ]; then
  mkdir -p "$T/lstar/res/values"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$T/lstar/AndroidManifest.xml"
  cat > "$T/lstar/res/values/values.xml" <<'XML'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010547"/>
</resources>
XML
  aapt package -f -x -M "$T/lstar/AndroidManifest.xml" -S "$T/lstar/res" -F "$T/lstar.apk"
fi

rm -f "$T/app.res.zip"
aapt2 compile --dir "$B/src/main/res" -o "$T/app.res.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o "$T/resources.ap_" -I "$FRAMEWORK" -I "$T/lstar.apk" \
  --manifest "$B/src/main/AndroidManifest.xml" --min-sdk-version 21 --target-sdk-version 30 \
  --no-version-vectors --auto-add-overlay --java "$T/generated-sources/r" \
  --extra-packages "$extra" -A "$T/assets" "${zips[@]}" -R "$T/app.res.zip"
