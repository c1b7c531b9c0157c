#!/usr/bin/env bash
# Unpacks the AARs onto the classpath and builds R classes and the resource APK with aapt2.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/res-compiled $T/generated-sources/r
libs=() pkgs=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "../$name.aar" classes.jar AndroidManifest.xml res 2>/dev/null || true)
    [ -f "$dir/classes.jar" ] && (cd $T/classes && jar xf "../aar/$name/classes.jar" && rm -rf META-INF/*.kotlin_module.tmp)
    sed -i '/<attr name="android:lStar"\/>/d' "$dir/res/values/values.xml" 2>/dev/null || true
  fi
  if [ -d "$dir/res" ]; then
    [ -f $T/res-compiled/$name.zip ] || aapt2 compile --dir "$dir/res" -o $T/res-compiled/$name.zip
    libs+=(-R $T/res-compiled/$name.zip)
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt2 compile --dir src/main/res -o $T/res-compiled/app.zip
extra=$(IFS=:; echo "${pkgs[*]}")
aapt2 link --auto-add-overlay "${libs[@]}" -R $T/res-compiled/app.zip \
  --manifest src/main/AndroidManifest.xml -I $FW \
  --java $T/generated-sources/r --extra-packages "$extra" -o $T/resources.ap_
